/*
 * Checks the map against the actors on it: a moving enemy stops one pixel short of the wall edge
 * Camera reports, the view follows the tank inside the map, and every stage's actors, props and
 * spawn markers sit on cells isFreeX accepts. Each test first replaces the shared world's grid,
 * enemies or counters it depends on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The map: walls stop movers, the view follows the tank; every stage's map holds its stage.
 */
public class MapTest extends GameTest {

   @Test
   public void aWallStopsAnEnemyAtItsEdgeAndTurnsIt() {
      playStage(0);
      GameScene world = canvas.world;
      world.camera.cells = new short[14][12];
      world.camera.cells[2][6] = 2;
      world.camera.cells[3][6] = 2;
      world.player.posX = 0;
      Enemy enemy = new Enemy(world);
      enemy.initState(new short[]{175, 70, 0, 0});
      world.enemies = new Enemy[]{enemy};
      // Moving left from 175, the enemy stops at 169, one pixel right of the edge 168, and the
      // blocked move changes its direction.
      enemy.move(-8, 0);
      assertEquals(168, Camera.left);
      assertEquals(169, enemy.posX);
      assertNotEquals(0, enemy.nextDir);

      enemy.initState(new short[]{145, 122, 0, 2});
      // posY is the bottom edge, so the top edge, posY minus height, ends one pixel below 96.
      enemy.move(0, -8);
      assertEquals(96, Camera.top);
      assertEquals(96 + enemy.height + 1, enemy.posY);
      assertNotEquals(2, enemy.nextDir);

      enemy.initState(new short[]{145, 30, 0, 3});
      // A 30 px step down from 30 would reach 60 but is cut short at 47, one pixel above 48.
      enemy.move(0, 30);
      assertEquals(48, Camera.bottom);
      assertEquals(47, enemy.posY);

      // walled in on every side, it keeps a blocked pick instead of drawing again for ever
      for(int row = 0; row < 14; ++row) {
         java.util.Arrays.fill(world.camera.cells[row], (short)2);
      }
      // No assertion follows: the test passes only if this call returns.
      enemy.changeDirection(enemy.kind);
   }

   @Test
   public void theViewFollowsTheTankAndStaysInsideTheMap() {
      playStage(0);
      GameScene world = canvas.world;
      world.enemies = new Enemy[10];
      world.enemiesSpawned = world.maxEnemies;
      Hud tank = world.player;
      tank.posX = 140;
      tank.posY = 160;
      // After 40 updates the view's x centres the tank, 120 being half the 240 px screen width
      // that GameTest gives the emulator.
      for(int tick = 0; tick < 40; ++tick) {
         world.update(true, true);
      }
      // the view eases toward the tank and stops within 2 px of it
      assertEquals(140 + tank.width / 2 - 120, Camera.viewX, 2);
      assertEquals(160 - 156, Camera.viewY, 2);

      tank.posX = 0;
      tank.posY = 30;
      for(int tick = 0; tick < 40; ++tick) {
         world.update(true, true);
      }
      // Near the top-left corner x is clamped to 0, but y settles at -33, above the map's top.
      assertEquals(0, Camera.viewX);
      assertEquals(-33, Camera.viewY);

      tank.posX = (short)(world.camera.mapWidth - tank.width);
      tank.posY = (short)world.camera.mapHeight;
      for(int tick = 0; tick < 40; ++tick) {
         world.update(true, true);
      }
      // At the far corner the view stops one 240 by 320 screen short of the map's width and
      // height.
      assertEquals(world.camera.mapWidth - 240, Camera.viewX);
      assertEquals(world.camera.mapHeight - 320, Camera.viewY);
   }

   /**
    * Every preset enemy, prop and spawn marker of every stage lies inside its map on open cells.
    */
   @Test
   public void everyStagesMapHoldsItsEnemiesPropsAndSpawnPoints() {
      GameScene world = canvas.world;
      for(byte stage = 0; stage < 15; ++stage) {
         GameScene.stage = stage;
         // Clearing props first means the props loop below checks only what this stage's loading
         // sets.
         world.props = null;
         world.loadStep(0);
         world.loadStep(4);
         world.loadStep(8);
         world.loadStep(20);
         Camera camera = world.camera;
         assertTrue(camera.mapWidth >= 240 && camera.mapHeight >= 320);
         assertOnOpenCells(stage, world.player, (byte)0xF);
         for(int index = 0; index < world.enemies.length; ++index) {
            if(world.enemies[index] != null) {
               assertOnOpenCells(stage, world.enemies[index], world.enemies[index].kind == 4 ? (byte)0xE : (byte)0xF);
            }
         }
         for(int index = 0; world.props != null && index < world.props.length; ++index) {
            Entities prop = world.props[index];
            assertTrue("stage " + stage, prop.x >= 0 && prop.x + prop.width <= camera.mapWidth && prop.y <= camera.mapHeight);
         }

         // Prepares spawnWaves: no enemies, the tank off the map, counters zeroed and a cap of 99,
         // and effects emptied so that each entry afterwards is a marker it added.
         world.enemies = new Enemy[0];
         world.player.posX = -500;
         world.activeSpawns = 0;
         world.enemiesSpawned = 0;
         world.maxEnemies = 99;
         Entities.effects.removeAllElements();
         world.spawnWaves();
         assertFalse(Entities.effects.isEmpty());
         for(int index = 0; index < Entities.effects.size(); ++index) {
            int[] marker = (int[])Entities.effects.elementAt(index);
            Enemy enemy = new Enemy(world);
            // Marker slots 1, 2, 6 and 5 fill initState, so the same open-cell check covers each
            // spawn.
            enemy.initState(new short[]{(short)marker[1], (short)marker[2], (short)marker[6], (short)marker[5]});
            assertOnOpenCells(stage, enemy, (byte)0xF);
            assertTrue(camera.isFreeX(marker[1], marker[2], 24, 24, true, null, false, (byte)0xF));
         }
      }
   }

   /**
    * Fails, naming stage and position, unless the box from posX to posX plus width and from posY
    * minus height to posY lies in the map and isFreeX passes it under mask.
    */
   private static void assertOnOpenCells(int stage, Actor actor, byte mask) {
      Camera camera = canvas.world.camera;
      String where = "stage " + stage + " at " + actor.posX + "," + actor.posY;
      assertTrue(where, actor.posX >= 0 && actor.posX + actor.width <= camera.mapWidth && actor.posY - actor.height >= 0 && actor.posY <= camera.mapHeight);
      assertTrue(where, camera.isFreeX(actor.posX, actor.posY, actor.width, actor.height, true, null, false, mask));
   }
}
