/*
 * Plays stage 0 with no enemies arriving, through quietStage, and drives the tank by key and paint
 * to check moving, firing, hits both ways, losing lives and the game menu and pause screens. Each
 * test sets the shared world and tank directly before acting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The tank: drive, fire, be hit, lose; the game menu and pause.
 */
public class TankTest extends GameTest {

   @Test
   public void keysDriveStopAndFireAndWallsStopTheTank() {
      Hud tank = quietStage().player;
      tank.posX = 48;
      tank.posY = 200;
      // Held for three paints, key 1 moves the tank up 6 px a paint, 200 to 182, and release stops
      // it.
      canvas.keyPressed(1);
      paint(3);
      assertEquals(200 - 3 * 6, tank.posY);
      assertEquals(2, tank.dir);
      canvas.keyReleased(1);
      paint(2);
      assertEquals(200 - 3 * 6, tank.posY);

      canvas.keyPressed(-4);
      paint(2);
      canvas.keyReleased(-4);
      assertEquals(48 + 2 * 6, tank.posX);
      assertEquals(1, tank.dir);

      key(5);
      assertEquals(1, Entities.playerShots.size());
      int[] shot = (int[])Entities.playerShots.elementAt(0);
      assertEquals(1, shot[5]);
      assertEquals(10, shot[6]);
      // With one shot out, key 53 adds none.
      key(53);
      assertEquals(1, Entities.playerShots.size());

      // a wall above: the tank stops flush under it
      canvas.world.camera.cells[3][2] = 2;
      tank.posX = 50;
      tank.posY = 124;
      // Driven up from 124, its top edge ends at 96, flush with the wall cell's lower edge.
      canvas.keyPressed(50);
      paint(3);
      canvas.keyReleased(50);
      assertEquals(96 + tank.height, tank.posY);
   }

   @Test
   public void aShotMarksAnEnemyAndASecondDestroysIt() {
      GameScene world = quietStage();
      Hud tank = world.player;
      tank.posX = 100;
      tank.posY = 300;
      Enemy enemy = new Enemy(world);
      // The enemy sits on the tank's column, 150 px above it.
      enemy.initState(new short[]{100, 150, 0, 3});
      world.addEnemy(enemy);
      world.freezeTimer = 100;
      key(5);
      for(int tick = 0; tick < 20 && !enemy.smoking; ++tick) {
         world.update(true, true);
      }
      assertTrue(enemy.smoking);
      assertFalse(enemy.done);
      key(5);
      for(int tick = 0; tick < 20 && !enemy.done; ++tick) {
         world.update(true, true);
      }
      assertTrue(enemy.done);
      // One more update turns the kill into kills 1 and score 100.
      world.update(true, true);
      assertEquals(1, world.kills);
      assertEquals(100, world.score);
   }

   @Test
   public void aKindThreeEnemyRunningIntoTheTankDestroysItAndItself() {
      GameScene world = quietStage();
      Hud tank = world.player;
      tank.posX = 100;
      tank.posY = 200;
      Enemy enemy = new Enemy(world);
      // Starting 16 px left on the tank's row, one 4 px step reaches the tank and destroys both;
      // the blast, effect type 5, is placed at the enemy's x plus 7.
      enemy.initState(new short[]{(short)(100 - 16), 200, 3, 1});
      world.addEnemy(enemy);
      world.freezeTimer = 0;
      enemy.move(4, 0);
      assertTrue(enemy.done);
      assertEquals(10, tank.nextState);
      int[] blast = (int[])Entities.effects.lastElement();
      assertEquals(5, blast[0]);
      assertEquals(enemy.posX + 7, blast[1]);
   }

   @Test
   public void theLastLifeLostEndsTheGame() {
      Hud tank = quietStage().player;
      tank.lives = 1;
      tank.armor = 0;
      // An enemy shot spawned on the tank hits within two paints, with no armor and one life left.
      Entities.spawn(Entities.enemyShots, 19, tank.posX, tank.posY, 4, 4, 3, 0, true, 0);
      paint(2);
      assertEquals(10, tank.state);
      assertEquals(0, tank.lives);
      // The loss passes screens 21 and 15 on the way to 13, whose menu then has two entries.
      paintUntil(21, 30);
      assertEquals(21, GameCanvas.screen);
      assertFalse(GameCanvas.stageWon);
      paintUntil(15, 60);
      assertEquals(15, GameCanvas.screen);
      assertTrue(paintedText().indexOf("你失败了") >= 0);
      paintUntil(13, 20);
      assertEquals(13, GameCanvas.screen);
      paint(1);
      assertEquals(2, canvas.menuActions.length);
   }

   @Test
   public void aDestroyedTankWithLivesLeftComesBackAtItsStart() {
      Hud tank = quietStage().player;
      int startX = tank.posX;
      tank.posX = 20;
      tank.posY = 100;
      // Mode 10 destroys the tank; with lives left, 25 paints restore play in state 1 at the start
      // x and the map's bottom edge.
      tank.setMode((byte)10);
      paint(25);
      assertEquals(7, GameCanvas.screen);
      assertEquals(1, tank.state);
      assertEquals(startX, tank.posX);
      assertEquals(canvas.world.camera.mapHeight, tank.posY);
   }

   @Test
   public void rightSoftOpensTheGameMenuWhoseFirstEntryResumes() {
      quietStage();
      key(7);
      assertEquals(3, GameCanvas.screen);
      paint(2);
      key(5);
      paint(1);
      assertEquals(7, GameCanvas.screen);
   }

   @Test
   public void hiddenDuringPlayTheGamePausesAndRightSoftResumes() {
      quietStage();
      canvas.hideNotify();
      assertEquals(8, GameCanvas.screen);
      // Showing again resumes play only for the moment: two paints later the pause screen is back,
      // and key 7 leaves it.
      canvas.showNotify();
      assertEquals(7, GameCanvas.screen);
      paint(2);
      assertEquals(8, GameCanvas.screen);
      assertEquals("游戏暂停", GameCanvas.strings[2][0]);
      key(7);
      paint(1);
      assertEquals(7, GameCanvas.screen);
   }
}
