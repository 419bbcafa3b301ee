/*
 * Drives the game through the shared test helpers and checks GameCanvas.screen, Campaign.mode and
 * Campaign.flags after each step. Screen 2 is the main menu, 99 an offer, 112 the billing answer,
 * 6 the briefing, 7 play and 120 the shop. Key 6 confirms, key 7 backs out, key 2 moves down and
 * key 5 selects. Each test first sets the flags it depends on, because they are static and carry
 * over from earlier tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The trial, the offers answered by the billing stand-in, the shop, the game behind the purchase
 * checks, and saved progress.
 */
public class CampaignTest extends GameTest {

   /**
    * Opens the main menu and chooses its entry at index.
    */
   private static void choose(int index) {
      show(2);
      paint(1);
      for(int step = 0; step < index; ++step) {
         key(2);
      }
      key(5);
      paint(2);
   }

   @Test
   public void theTrialEntryStartsStageZeroAndItsBriefingMarksTheTrialPlayed() {
      // With flag 11 clear, the first menu entry offers the trial as mode 11. Lives start at 0
      // here, so the later count of 3 proves that the trial starts a fresh game.
      Arrays.fill(Campaign.flags, (byte)0);
      canvas.world.player.lives = 0;
      choose(0);
      assertEquals(99, GameCanvas.screen);
      assertEquals(11, Campaign.mode);
      key(6);
      assertEquals(6, GameCanvas.screen);
      assertEquals(0, GameScene.stage);
      assertEquals(3, canvas.world.player.lives);
      paintUntil(25, 100);
      paint(15);
      assertTrue(paintedText().indexOf("试玩关卡") >= 0);
      key(5);
      assertEquals(1, Campaign.flags[11]);
      // Clearing the flag and reloading it shows that key 5 wrote the flag to the store and not
      // only to memory.
      Campaign.flags[11] = 0;
      canvas.world.loadState();
      assertEquals(1, Campaign.flags[11]);
   }

   @Test
   public void anOfferAnsweredUnpaidChangesNoFlagAndReturnsToTheMenu() {
      Arrays.fill(Campaign.flags, (byte)0);
      Campaign.flags[11] = 1;
      choose(0);
      assertEquals(99, GameCanvas.screen);
      assertEquals(0, Campaign.mode);
      // Key 6 only sets busy; the paint that follows runs the charge and switches to 112. The
      // unpaid answer leaves every flag except 11 at 0, and mode 0 is not a shop item, so the next
      // key 6 returns to the menu.
      key(6);
      paint(1);
      assertEquals(112, GameCanvas.screen);
      assertTrue(paintedText().indexOf("购买未成功") >= 0);
      key(6);
      assertEquals(2, GameCanvas.screen);
      assertEquals("[0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1]", Arrays.toString(Campaign.flags));

      // right soft leaves an offer unanswered
      choose(0);
      key(7);
      assertEquals(2, GameCanvas.screen);
   }

   @Test
   public void theShopOffersTheChosenItemAndReturnsToPlay() {
      quietStage();
      key(6);
      assertEquals(120, GameCanvas.screen);
      paint(1);
      // Two steps down select entry 2, which is sold as item 6 because shop entries start at item
      // 4. Items 4 to 10 return to play rather than to the menu.
      key(2);
      key(2);
      assertTrue(paintedText().indexOf("补给包二") >= 0);
      key(5);
      assertEquals(99, GameCanvas.screen);
      assertEquals(6, Campaign.mode);
      paint(1);
      key(6);
      paint(2);
      key(6);
      assertEquals(7, GameCanvas.screen);
      assertEquals(0, Campaign.flags[6]);

      key(6);
      key(5);
      paint(1);
      key(7);
      assertEquals(7, GameCanvas.screen);
   }

   @Test
   public void survivalStaysClosedUntilTheGameIsFinished() {
      Arrays.fill(Campaign.flags, (byte)0);
      Campaign.flags[11] = 1;
      choose(1);
      assertEquals(99, GameCanvas.screen);
      assertEquals(2, Campaign.mode);
      // Confirming the closed survival offer goes straight back to the menu without reaching the
      // billing, and flag 2 stays 0.
      key(6);
      assertEquals(2, GameCanvas.screen);
      assertEquals(0, Campaign.flags[2]);
   }

   @Test
   public void behindThePurchaseChecksTheMenuStartsTheGameAndSurvival() {
      Arrays.fill(Campaign.flags, (byte)1);
      // With every flag set, no offer comes up: entry 0 starts stage 0 and entry 1 starts survival
      // at stage 6.
      choose(0);
      paint(1);
      assertEquals(6, GameCanvas.screen);
      assertEquals(0, GameScene.stage);
      choose(1);
      paint(1);
      assertEquals(6, GameCanvas.screen);
      assertEquals(6, GameScene.stage);
   }

   @Test
   public void flagsAndSavedValuesComeBackOnTheNextStart() throws Exception {
      Arrays.fill(Campaign.flags, (byte)0);
      Campaign.flags[8] = 1;
      Campaign.flags[11] = 1;
      canvas.world.saveState();
      canvas.world.score = 700;
      canvas.world.player.credits = 40;
      canvas.world.player.armorLevel = 1;
      canvas.saveProgress();
      Arrays.fill(Campaign.flags, (byte)0);
      Campaign campaign = GameCanvas.campaign;

      // Building a second canvas reloads the flags and the saved values from their stores. The
      // fixture's static instance and campaign are then put back, so the following checks and
      // tests use them again.
      GameCanvas restarted = new GameCanvas();
      GameCanvas.instance = canvas;
      GameCanvas.campaign = campaign;
      assertEquals(1, Campaign.flags[8]);
      assertEquals(1, Campaign.flags[11]);
      assertEquals(700, restarted.world.score);
      assertEquals(40, restarted.world.player.credits);
      assertEquals(1, restarted.world.player.armorLevel);
   }
}
