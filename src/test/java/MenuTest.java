/*
 * Drives the menu screens with keys and paints, then checks the screen, highlight, sound setting
 * or drawn text that results. Some tests call show twice so that the second screen has the first
 * as its opener, which their return checks rely on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Start, main menu, settings, help and about.
 */
public class MenuTest extends GameTest {

   @Test
   public void splashesLeadToTheTitleAndAKeyToTheMenu() {
      // From screen 31 at frame 0, paints alone reach 32 and then 1; key 53, MIDP's KEY_NUM5, then
      // opens 2.
      GameCanvas.screen = 31;
      GameCanvas.frame = 0;
      paintUntil(32, 25);
      assertEquals(32, GameCanvas.screen);
      paintUntil(1, 15);
      assertEquals(1, GameCanvas.screen);
      paint(2);
      key(53);
      paint(1);
      assertEquals(2, GameCanvas.screen);
   }

   @Test
   public void upAndDownMoveTheHighlightAndWrap() {
      show(2);
      paint(1);
      int entries = canvas.menuActions.length;
      // Once Campaign.flags[11] is non-zero the menu has one entry fewer.
      assertEquals(Campaign.flags[11] == 0 ? 9 : 8, entries);
      // From the first entry key 1 wraps to the last and key 2 wraps back; key 56 steps down one.
      key(1);
      assertEquals(entries - 1, GameCanvas.menuIndex);
      key(2);
      assertEquals(0, GameCanvas.menuIndex);
      key(56);
      key(56);
      assertEquals(2, GameCanvas.menuIndex);
   }

   @Test
   public void theMenuOpensTheSelectedScreen() {
      show(2);
      paint(1);
      // Action 10 must be among the entries for this loop to end.
      while(canvas.menuActions[GameCanvas.menuIndex] != 10) {
         key(2);
      }
      key(5);
      paint(1);
      assertEquals(10, GameCanvas.screen);
      assertEquals(2, GameCanvas.previousScreen);
   }

   @Test
   public void settingsToggleAndApplyAndCancelKeepsTheSound() {
      SoundManager.soundEnabled = true;
      show(2);
      show(10);
      paint(1);
      key(3);
      paint(1);
      assertTrue(paintedText().indexOf("关") >= 0);
      // Key 7 leaves without applying the toggle; below, key 6 applies one.
      key(7);
      assertTrue(SoundManager.soundEnabled);
      assertEquals(2, GameCanvas.screen);

      show(10);
      paint(1);
      key(4);
      key(6);
      assertFalse(SoundManager.soundEnabled);
      assertEquals(2, GameCanvas.screen);

      show(10);
      paint(1);
      key(1);
      key(5);
      assertTrue(SoundManager.soundEnabled);
   }

   /**
    * Screen 27: below an upgrade's limit the price is nothing, never a payment to the player.
    */
   @Test
   public void anUpgradeBelowItsLimitNeitherPaysTheBuyerNorBreaksItsScreen() {
      Hud tank = canvas.world.player;
      tank.credits = 5000;
      tank.engineLevel = 0;
      show(27);
      paint(1);
      // Confirming raises the engine from 0 to 1 at no cost.
      key(5);
      paint(1);
      assertEquals(5000, tank.credits);
      assertEquals(1, tank.engineLevel);
   }

   @Test
   public void helpPagesPageAndReturnToTheirOpener() {
      show(3);
      show(4);
      String first = paintedText();
      assertTrue(first.indexOf("游戏帮助") >= 0);
      assertTrue(first.indexOf("1/2") >= 0);
      key(4);
      assertTrue(paintedText().indexOf("2/2") >= 0);
      // On the last page key 4 stays put, frame 1 being the second page.
      key(4);
      assertEquals(1, GameCanvas.frame);
      key(3);
      assertTrue(paintedText().indexOf("1/2") >= 0);
      key(7);
      assertEquals(3, GameCanvas.screen);

      show(2);
      show(5);
      assertTrue(paintedText().indexOf("关于游戏") >= 0);
      key(5);
      assertEquals(2, GameCanvas.screen);
   }
}
