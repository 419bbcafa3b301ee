/*
 * Builds a quiet stage and drives Entities, Hud, Enemy and GameScene directly, tick by tick,
 * checking the lists, screens and counters they change. Every spawned record follows the Entities
 * layout: type, x, bottom y, width, height, dir, speed, flag, extra.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/**
 * The stage: spawn markers, shots, props, items, the support plane and the end of a stage.
 */
public class EntitiesTest extends GameTest {

   @Test
   public void aSpawnMarkerBringsOutAnEnemyOfItsKindAndDirection() {
      GameScene world = quietStage();
      // The marker holds dir 2 in slot 5 and kind 7 in slot 6. On its tenth update it becomes an
      // enemy of that kind and direction at (72, 48), so exactly ten ticks are needed.
      Entities.spawn(Entities.effects, 42, 72, 48, 24, 24, 2, 7, false, 0);
      for(int tick = 0; tick < 10; ++tick) {
         Entities.updateAll(Entities.effects);
      }
      assertTrue(Entities.effects.isEmpty());
      Enemy enemy = world.enemies[0];
      assertEquals(7, enemy.kind);
      assertEquals(2, enemy.dir);
      assertEquals(72, enemy.posX);
      assertEquals(48, enemy.posY);
      assertEquals(1, world.activeSpawns);
   }

   @Test
   public void shotsFlyUntilAWallOrTheTankAndTheTankLosesArmor() {
      GameScene world = quietStage();
      Hud tank = world.player;
      tank.posX = 100;
      tank.posY = 300;
      // The shot falls 10 px a tick from bottom y 200 toward the tank's top edge at 278 (bottom
      // 300, height 22). It meets the tank within eight ticks, well inside the limit of 12.
      Entities.spawn(Entities.enemyShots, 19, 110, 200, 4, 4, 3, 10, true, 0);
      for(int tick = 0; tick < 12 && tank.armor == 2; ++tick) {
         world.update(true, true);
      }
      assertEquals(1, tank.armor);
      assertTrue(Entities.enemyShots.isEmpty());

      // A wall in row 5, column 4 covers x 96 to 119 and y 120 to 143. The shot rising from 200 at
      // 10 px a tick first meets it at bottom y 140 on the sixth tick and is removed, so seven
      // ticks are enough.
      world.camera.cells[5][4] = 2;
      Entities.spawn(Entities.playerShots, 0, 98, 200, 4, 4, 2, 10, true, 0);
      for(int tick = 0; tick < 7; ++tick) {
         Entities.updateAll(Entities.playerShots);
      }
      assertTrue(Entities.playerShots.isEmpty());
   }

   @Test
   public void theBaseDestroyedDuringPlayLosesTheStage() {
      GameScene world = quietStage();
      Entities base = world.props[0];
      assertEquals(8, base.type);
      assertEquals(4, base.phase);
      // A base starts with strength 4. Left at 1, it is ruined by the single still shot lying
      // inside it, and during play (screen 7) that ends the stage as lost.
      base.phase = 1;
      Entities.spawn(Entities.playerShots, 0, base.x + 4, base.y, 4, 4, 3, 0, true, 0);
      paint(2);
      assertEquals(10, base.state);
      assertEquals(21, GameCanvas.screen);
      assertFalse(GameCanvas.stageWon);
   }

   @Test
   public void aDroppedItemExplainsItselfOnceAndAppliesOnceWhenPicked() {
      GameScene world = quietStage();
      Random random = ImageBank.random;
      // every second hit drops an item: the base repair (36)
      ImageBank.random = new Random() {
         public int nextInt() {
            return 9;
         }
      };
      for(int round = 0; round < 2; ++round) {
         GameCanvas.setScreen((byte)7);
         Enemy enemy = new Enemy(world);
         enemy.initState(new short[]{60, 100, 0, 3});
         enemy.smoking = true;
         world.enemies = new Enemy[]{enemy};
         Entities.spawn(Entities.playerShots, 0, 62, 98, 4, 4, 2, 0, true, 0);
         world.resolveEnemyHits();
         assertTrue(enemy.done);
         // The first base-repair drop (36) shows its tip on screen 26 and marks the tip as seen.
         // The second drop stays in play, and messageIndex keeps the tip's index, 9.
         assertEquals(round == 0 ? 26 : 7, GameCanvas.screen);
      }
      ImageBank.random = random;
      assertEquals(9, GameCanvas.messageIndex);
      assertEquals(2, world.drops.length);

      Entities life = new Entities(world);
      // A life item (31) placed at the tank's own bottom-left corner is picked up by the next
      // updates, which adds one life and clears its slot.
      life.initItem(new short[]{world.player.posX, world.player.posY, 31});
      world.drops = new Entities[]{life};
      int lives = world.player.lives;
      world.update(true, true);
      world.update(true, true);
      assertEquals(lives + 1, world.player.lives);
      assertEquals(null, world.drops[0]);
   }

   @Test
   public void theStarKeySendsPlanesThatDestroyRegularEnemiesOnly() {
      GameScene world = quietStage();
      Enemy tank = new Enemy(world);
      tank.initState(new short[]{(short)(Camera.viewX + 30), (short)(Camera.viewY + 100), 0, 3});
      Enemy boss = new Enemy(world);
      boss.initState(new short[]{(short)(Camera.viewX + 130), (short)(Camera.viewY + 150), 8, 3});
      world.enemies = new Enemy[]{tank, boss};
      world.activeSpawns = 1;
      world.freezeTimer = 100;
      // Key 42 is the star key. The tank starts with one plane call, so the second press sends
      // nothing. The planes sweep upward and destroy the kind 0 tank while passing over the kind 8
      // boss.
      key(42);
      assertEquals(0, world.player.specialCount);
      key(42);
      for(int tick = 0; tick < 30; ++tick) {
         world.update(true, true);
      }
      assertEquals(1, world.kills);
      assertEquals(0, world.activeSpawns);
      assertEquals(boss, world.enemies[1]);
   }

   @Test
   public void aBossPartShotToZeroExplodesOnce() {
      GameScene world = quietStage();
      Enemy boss = new Enemy(world);
      boss.initState(new short[]{(short)(Camera.viewX + 60), (short)(Camera.viewY + 150), 8, 3});
      boss.hitPoints[1] = 0;
      boss.draw();
      assertEquals(1, Entities.effects.size());
      int[] blast = (int[])Entities.effects.elementAt(0);
      assertEquals(5, blast[0]);
      assertEquals(boss.posX + 5 + 12 / 2, blast[1]);
      // A second draw adds no effect, so a part at zero strength explodes only once.
      boss.draw();
      assertEquals(1, Entities.effects.size());
   }

   @Test
   public void aStageLeavesNoShotsOrSpawnMarkersToTheNext() {
      quietStage();
      Entities.spawn(Entities.effects, 42, 72, 48, 24, 24, 2, 7, false, 0);
      Entities.spawn(Entities.enemyShots, 19, 110, 200, 4, 4, 3, 10, true, 0);
      Entities.spawn(Entities.playerShots, 0, 110, 200, 4, 4, 3, 10, true, 0);
      // Leaving play and opening a briefing has to empty all three lists, so nothing carries into
      // the next stage.
      key(7);
      show(6);
      paint(1);
      assertTrue(Entities.effects.isEmpty());
      assertTrue(Entities.enemyShots.isEmpty());
      assertTrue(Entities.playerShots.isEmpty());
   }

   @Test
   public void clearingAStageLeadsToTheTallyAndTheNextStageOrBackToTheMenu() {
      GameScene world = quietStage();
      // With flag 1 set the full game is open, so after the tally, key 5 leads to stage 1's
      // briefing. With flag 1 clear, the tally returns to the menu.
      Campaign.flags[1] = 1;
      world.kills = world.maxEnemies;
      paint(1);
      assertEquals(21, GameCanvas.screen);
      assertTrue(GameCanvas.stageWon);
      paintUntil(20, 60);
      assertEquals(20, GameCanvas.screen);
      paint(6);
      key(5);
      assertEquals(6, GameCanvas.screen);
      assertEquals(1, GameScene.stage);

      // the trial played and the full game not paid: back to the menu
      world = quietStage();
      Campaign.flags[1] = 0;
      world.kills = world.maxEnemies;
      paintUntil(20, 80);
      paint(6);
      key(5);
      assertEquals(2, GameCanvas.screen);
   }
}
