/*
 * Runs one stage of play: it loads per-stage tables of enemies, props and spawn points, steps
 * every entity each frame, resolves overlaps between shots, the player, enemies, props and dropped
 * items, scrolls the view toward the player, and saves or restores Campaign.flags in a record
 * store. A stage is built by calling loadStep with 0, 4, 8 and then 20; after that, update
 * advances one frame and render draws it. Much of the state is static and shared: stage and
 * frameCount here, the view origin and kill counters on Camera, and the shot and effect vectors on
 * Entities. The entity arrays keep null holes, and later additions fill them.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The enemies, props and drops arrays treat null entries as free slots. An entry leaves either
 * when an update pass nulls its slot or when removeProp or removeEnemy shrinks the array by one.
 */
public final class GameScene {
   /**
    * This is only the default view size. The constructor overwrites it, and because the field is
    * static, the most recently built scene sets the size that every render and camera clamp uses.
    */
   private static short screenWidth = 176;
   private static short screenHeight = 208;
   /**
    * Taken from GameCanvas.instance at construction. update writes its unlocked array when a stage
    * is cleared, so that instance must exist before a scene is built.
    */
   GameCanvas host;
   Camera camera;
   Hud player;
   /**
    * Fixed-size slots filled from index 0 by loadEnemies. A finished enemy's slot becomes null in
    * updateEnemies, and addEnemy reuses it.
    */
   Enemy[] enemies;
   Entities[] props;
   /**
    * Starts null and is created by the first addDrop. checkPickups, updateProps and drawItems each
    * return at once while it is still null.
    */
   Entities[] drops;
   /**
    * Selects the table used in loadEnemies, loadProps, loadStep and spawnWaves, the clear rule in
    * checkStageClear, and the explosion effect in both hit resolvers.
    */
   static byte stage = 0;
   /**
    * Read modulo 100 by update to start a spawn wave and modulo 500 by the hint banner. loadStep
    * step 0 resets it to 0, so both fire on a frame where it is still 0.
    */
   static int frameCount = 0;
   /**
    * Camera target, recomputed in update each frame from the player's centre x and posY, or set to
    * 0,0 when followPlayer is false.
    */
   static short targetX;
   static short targetY;
   static boolean followPlayer = true;
   /**
    * Counts spawn markers placed by spawnWaves. Once it reaches maxEnemies, no further markers
    * appear for the stage.
    */
   byte enemiesSpawned;
   byte maxEnemies;
   /**
    * Compared with spawnLimit in spawnWaves. resolveEnemyHits lowers it by one for each enemy it
    * kills, except kind 5.
    */
   byte activeSpawns;
   byte spawnLimit;
   /**
    * Raised by updateEnemies for each finished enemy that is not of kind 4, 8 or 9.
    * checkStageClear compares it with maxEnemies.
    */
   byte kills;
   boolean stageCleared;
   /**
    * Set to 100 by pickup type 33 and lowered once per update while enemies are active. render
    * shows it divided by 10, so 100 shows 10 and 9 shows 0.
    */
   byte freezeTimer;
   int score;
   Entities lastProp;
   byte pickupCount;
   /**
    * Counts render calls since the hint banner appeared. It sets the scrolling text's x position
    * and returns to 0 when the text has passed off screen.
    */
   int hintFrames;
   byte hintScrollSpeed;
   boolean showHint;
   RecordStore saveStore;

   /**
    * Copies the size into the static fields before building Camera, so the camera receives the new
    * size rather than the defaults. Hud is built last because it takes this scene.
    */
   public GameScene(int width, int height) {
      this.enemiesSpawned = 0;
      this.maxEnemies = 0;
      this.activeSpawns = 0;
      this.spawnLimit = 5;
      this.kills = 0;
      this.stageCleared = false;
      this.freezeTimer = 0;
      this.score = 0;
      this.lastProp = null;
      this.pickupCount = 0;
      this.hintFrames = 0;
      this.hintScrollSpeed = 5;
      this.showHint = false;
      screenWidth = (short)width;
      screenHeight = (short)height;
      this.host = GameCanvas.instance;
      this.camera = new Camera(screenWidth, screenHeight, this);
      this.player = new Hud(this);
   }

   /**
    * Passes every key to the player on any screen, while handleStageKey filters by screen.
    */
   public void forwardKey(int key) {
      this.player.handleKey(key);
   }

   public void handleStageKey(int key) {
      // Game keys reach the player only on screens 7 and 21. On any other screen the key is
      // dropped.
      if(GameCanvas.screen == 7 || GameCanvas.screen == 21) {
         this.player.handleGameKey(key);
      }

   }

   /**
    * Each spawn row goes whole to Enemy.initState. maxEnemies is both the cap on spawn markers and
    * the kill total needed to clear the stage. Stages 0, 8 and 11 start with no preset enemies.
    */
   public void loadEnemies(int stageIndex) {
      short[][] spawns = null;
      switch(stageIndex) {
      case 0:
         // enemyTypes lists the kinds whose kills are counted separately. indexOfType maps a kind
         // to its slot here, and killsByType below is sized to match.
         Camera.enemyTypes = new byte[]{0, 1, 7};
         this.maxEnemies = 15;
         break;
      case 1:
         spawns = new short[][]{{168, 96, 5, 0}, {216, 288, 5, 2}};
         Camera.enemyTypes = new byte[]{0, 7};
         this.maxEnemies = 10;
         break;
      case 2:
         spawns = new short[][]{{144, 240, 5, 3}, {168, 240, 5, 3}};
         Camera.enemyTypes = new byte[]{7, 2};
         this.maxEnemies = 12;
         break;
      case 3:
         spawns = new short[][]{{48, 72, 5, 3}, {264, 72, 5, 3}};
         Camera.enemyTypes = new byte[]{0, 7, 2};
         this.maxEnemies = 14;
         break;
      case 4:
         spawns = new short[][]{{144, 168, 5, 3}, {168, 192, 5, 3}, {192, 216, 5, 3}, {96, 96, 5, 3}};
         Camera.enemyTypes = new byte[]{0, 1, 2};
         this.maxEnemies = 17;
         break;
      case 5:
         spawns = new short[][]{{120, 264, 5, 2}, {192, 264, 5, 3}};
         Camera.enemyTypes = new byte[]{0, 7};
         this.maxEnemies = 20;
         break;
      case 6:
         spawns = new short[][]{{168, 72, 9, 2}};
         Camera.enemyTypes = new byte[]{0, 1, 7};
         this.maxEnemies = 17;
         break;
      case 7:
         spawns = new short[][]{{120, 96, 5, 3}, {216, 192, 5, 3}};
         Camera.enemyTypes = new byte[]{0, 1, 2};
         this.maxEnemies = 22;
         break;
      case 8:
         Camera.enemyTypes = new byte[]{0, 1, 2};
         this.maxEnemies = 24;
         break;
      case 9:
         spawns = new short[][]{{96, 48, 8, 3}, {96, 192, 5, 3}, {120, 192, 5, 3}, {288, 168, 5, 3}};
         Camera.enemyTypes = new byte[]{0, 1, 2};
         this.maxEnemies = 25;
         break;
      case 10:
         spawns = new short[][]{{48, 96, 5, 3}, {144, 144, 5, 3}, {288, 192, 5, 3}};
         Camera.enemyTypes = new byte[]{1, 2};
         this.maxEnemies = 28;
         break;
      case 11:
         Camera.enemyTypes = new byte[]{0, 1, 2};
         this.maxEnemies = 30;
         break;
      case 12:
         spawns = new short[][]{{192, 192, 5, 3}, {96, 24, 5, 3}};
         Camera.enemyTypes = new byte[]{0, 1, 2};
         this.maxEnemies = 32;
         break;
      case 13:
         spawns = new short[][]{{72, 48, 5, 3}, {264, 96, 5, 3}};
         Camera.enemyTypes = new byte[]{0, 1};
         this.maxEnemies = 35;
         break;
      case 14:
         // Stage 14 sets 99, but checkStageClear does not test stage 14, so its kill count never
         // ends the stage there.
         spawns = new short[][]{{120, 43, 4, 3}, {216, 216, 5, 3}};
         Camera.enemyTypes = new byte[]{0, 2};
         this.maxEnemies = 99;
      }

      // Always a fresh ten-slot array, so any enemies from the previous stage are dropped. Spawn
      // rows fill from slot 0; the largest table has four rows.
      this.enemies = new Enemy[10];
      // One zeroed counter per entry of enemyTypes, so the kill tally restarts with each load. An
      // index outside 0 to 14 keeps the previous enemyTypes.
      Camera.killsByType = new byte[Camera.enemyTypes.length];
      if(spawns != null) {
         for(int index = 0; index < spawns.length; ++index) {
            this.enemies[index] = new Enemy(this);
            this.enemies[index].initState(spawns[index]);
         }

      } else {
         // Reached for stages 0, 8 and 11, which have no preset rows, and for any unknown index.
         // The empty ten-slot array is still in place, so spawning still works.
         System.out.println("Load Enemy Data Fail");
      }
   }

   /**
    * Each row is x, y and a prop type, passed whole to Entities.initProp. Type 8 opens most stage
    * lists and is the type that pickup 36 acts on. checkPropCollisions never lets shots hit type
    * 24.
    */
   public void loadProps(int stageIndex) {
      short[][] propData = null;
      switch(stageIndex) {
      case 0:
         propData = new short[][]{{144, 312, 8}};
         break;
      case 1:
         propData = new short[][]{{288, 0, 8}};
         break;
      case 2:
         propData = new short[][]{{72, 312, 8}};
         break;
      case 3:
         propData = new short[][]{{144, 312, 8}};
         break;
      case 4:
         propData = new short[][]{{144, 312, 8}};
         break;
      case 5:
         propData = new short[][]{{4, 12, 8}};
         break;
      case 6:
         break;
      case 7:
         propData = new short[][]{{168, 312, 8}, {14, 86, 9}, {38, 89, 10}, {38, 231, 10}, {84, 230, 9}, {158, 154, 10}, {205, 160, 9}, {154, 203, 10}, {231, 14, 10}, {276, 11, 10}, {300, 84, 10}, {277, 228, 9}, {307, 228, 9}, {327, 228, 9}};
         break;
      case 8:
         propData = new short[][]{{120, 312, 8}, {14, 35, 10}, {61, 38, 10}, {131, 61, 9}, {159, 63, 9}, {184, 61, 9}, {133, 158, 9}, {157, 158, 10}, {277, 108, 9}, {300, 108, 10}};
         break;
      case 9:
         propData = new short[][]{{13, 88, 10}, {60, 88, 9}, {230, 13, 10}, {276, 13, 10}, {12, 132, 10}, {62, 132, 10}, {300, 86, 10}, {156, 205, 10}, {182, 328, 10}, {277, 230, 10}, {322, 230, 9}};
         break;
      case 10:
         propData = new short[][]{{48, 312, 8}, {14, 14, 10}, {61, 14, 10}, {108, 14, 10}, {14, 14, 9}, {13, 60, 10}, {61, 58, 10}, {14, 14, 9}, {136, 63, 10}, {179, 63, 9}, {16, 135, 10}, {278, 111, 10}, {324, 106, 9}, {183, 300, 10}};
         break;
      case 11:
         propData = new short[][]{{24, 312, 8}};
         break;
      case 12:
         propData = new short[][]{{240, 312, 8}, {14, 300, 9}, {35, 300, 10}, {130, 230, 9}, {156, 230, 10}, {250, 254, 9}, {274, 254, 9}, {300, 254, 9}};
         break;
      case 13:
         propData = new short[][]{{144, 335, 8}, {0, 48, 9}, {24, 132, 9}, {37, 58, 9}, {37, 131, 9}, {37, 230, 9}, {37, 299, 9}, {57, 131, 9}, {57, 228, 9}, {57, 300, 9}, {83, 131, 9}, {112, 201, 9}, {130, 201, 9}, {154, 201, 9}, {154, 32, 9}, {179, 32, 9}, {228, 228, 9}, {228, 300, 9}, {252, 230, 9}, {252, 300, 9}, {304, 38, 9}, {327, 38, 9}, {105, 128, 10}, {128, 219, 10}, {154, 178, 10}, {181, 52, 10}, {276, 52, 10}, {228, 247, 10}};
         break;
      case 14:
         propData = new short[][]{{228, 324, 8}, {72, 48, 24}, {120, 48, 24}, {168, 48, 24}, {216, 48, 24}, {264, 48, 24}, {312, 48, 24}, {360, 48, 24}, {156, 182, 10}, {299, 182, 10}, {348, 226, 9}, {370, 226, 9}};
      }

      if(propData != null) {
         // The array is sized exactly to the rows, with no spare slots. updateProps nulls entries
         // in place, and removeProp shrinks the array.
         this.props = new Entities[propData.length];

         for(int index = 0; index < propData.length; ++index) {
            this.props[index] = new Entities(this);
            this.props[index].initProp(propData[index]);
         }

      } else {
         // Stage 6 and unknown indexes reach here with props left holding whatever array it
         // already had.
         System.out.println("Load Prop Data Fail");
      }
   }

   public void onShow() {
   }

   /**
    * Linear search. For example, with enemyTypes {0, 7}, kind 7 returns 1 and kind 2 returns -1.
    */
   public int indexOfType(byte type) {
      for(int index = 0; index < Camera.enemyTypes.length; ++index) {
         if(Camera.enemyTypes[index] == type) {
            return index;
         }
      }

      return -1;
   }

   /**
    * Walks the slots from the end. Kinds 4, 8 and 9 switch to mode 10 when their first hit-point
    * pool is empty. A finished enemy has its slot cleared instead of being updated, so it is
    * neither updated nor drawn again.
    */
   public void updateEnemies() {
      if(this.enemies == null) {
         return;
      }
      else {
         for(int index = this.enemies.length - 1; index >= 0; --index) {
            if(this.enemies[index] != null) {
               // The state check stops a dying boss from being put into mode 10 again on every
               // later frame.
               if((this.enemies[index].kind == 4 || this.enemies[index].kind == 8 || this.enemies[index].kind == 9) && this.enemies[index].hitPoints[0] <= 0 && this.enemies[index].state != 10) {
                  this.enemies[index].setMode((byte)10);
               }
               if(this.enemies[index].done) {
                  // Kinds 4, 8 and 9 leave without adding score or a kill, so they never count
                  // toward maxEnemies.
                  if(this.enemies[index].kind != 4 && this.enemies[index].kind != 8 && this.enemies[index].kind != 9) {
                     this.score += 100;
                     this.player.totalScore += 100;
                     int typeIndex = this.indexOfType(this.enemies[index].kind);
                     // A kind not listed in enemyTypes still adds 100 points and a kill but no
                     // per-type count, so getDefeatedCount can be lower than kills.
                     if(typeIndex >= 0) {
                        Camera.killsByType[typeIndex]++;
                     }

                     ++this.kills;
                  }

                  this.enemies[index] = null;
               } else {
                  this.enemies[index].update();
               }
            }
         }

      }
   }

   /**
    * Removed items are nulled in place rather than compacted. The holes stay, and addDrop fills
    * them later.
    */
   public void updateProps(Entities[] items) {
      if(items == null) {
         return;
      }
      else {
         for(int index = items.length - 1; index >= 0; --index) {
            if(items[index] != null) {
               if(items[index].removed) {
                  items[index] = null;
               } else {
                  items[index].update();
               }
            }
         }

      }
   }

   public void drawEnemies(Graphics g) {
      if(this.enemies == null) {
         return;
      }
      else {
         for(int index = this.enemies.length - 1; index >= 0; --index) {
            if(this.enemies[index] != null) {
               // Off-view enemies are skipped using ImageBank.isVisibleLarge on the enemy's box.
               // They are still updated elsewhere.
               if(ImageBank.isVisibleLarge(this.enemies[index].posX, this.enemies[index].posY, this.enemies[index].width, this.enemies[index].height, 36)) {
                  this.enemies[index].draw();
               }
            }
         }

      }
   }

   public void drawItems(Graphics g, Entities[] items) {
      if(items == null) {
         return;
      }
      else {
         for(int index = items.length - 1; index >= 0; --index) {
            if(items[index] != null) {
               if(ImageBank.isVisibleLarge(items[index].x, items[index].y, items[index].width, items[index].height, 36)) {
                  items[index].draw();
               }
            }
         }

      }
   }

   /**
    * Draws the map first, then props, drops, the player, enemies, the shot and effect vectors, and
    * finally the overlay. showPlayer false hides only the player.
    */
   public void render(Graphics g, boolean showPlayer, boolean active) {
      this.camera.draw(g);
      this.drawItems(g, this.props);
      this.drawItems(g, this.drops);
      if(showPlayer) {
         this.player.draw();
      }

      this.drawEnemies(g);
      Entities.drawAll(Entities.playerShots);
      Entities.drawAll(Entities.enemyShots);
      Entities.drawAll(Entities.effects);
      if(this.freezeTimer > 0) {
         // Centred on the view. For example, a freezeTimer of 57 shows 5.
         ImageBank.drawNumber(58, this.freezeTimer / 10, Camera.viewX + screenWidth / 2, Camera.viewY + screenHeight / 2, 3, 0, 10, false);
      }

      // Called from render, so the banner's frame counter advances once per drawn frame, not per
      // update.
      this.updateHintBanner();
      // These overlay positions use fixed offsets from the view origin, not screenWidth. For
      // example, 240 - 90 + 41 puts the icon 191 pixels right of viewX.
      ImageBank.enqueueImage(74, Camera.viewX + 240 - 90 + 41, Camera.viewY + 320 - 28, 0, 0, 23, 16, 36, (byte)0, 2000);
      // Shows player.specialCount at viewX + 210 and viewY + 278, from 240 - 60 + 30 and 320 - 30
      // + 16 - 28.
      ImageBank.drawNumber(58, this.player.specialCount, Camera.viewX + 240 - 60 + 30, Camera.viewY + 320 - 30 + 16 - 28, 20, 0, 10, false);
      if(GameCanvas.screen == 7) {
         // menu button at the bottom right, shop button at the bottom left
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 240 - 50, Camera.viewY + Camera.viewHeight - 25 + 16 + 10, 50, 25, true, 36, 0, 5900);
         ImageBank.enqueueText((byte)4, "菜单", Camera.viewX + 240 - 45, Camera.viewY + Camera.viewHeight - 30 + 3 + 16 + 10, 36, 16777215, 6000, Camera.viewX, Camera.viewY, screenWidth, screenHeight);
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX, Camera.viewY + Camera.viewHeight - 25 + 16 + 10, 60, 25, true, 36, 0, 5900);
         ImageBank.enqueueText((byte)4, "商城", Camera.viewX + 8 - 3, Camera.viewY + Camera.viewHeight - 30 + 3 + 16 + 10, 36, 16777215, 6000, Camera.viewX, Camera.viewY, screenWidth, screenHeight);
      }

   }

   /**
    * Sums only the per-type counters, so boss finishes and kinds missing from enemyTypes are left
    * out.
    */
   public int getDefeatedCount() {
      int total = 0;

      for(int index = 0; index < Camera.killsByType.length; ++index) {
         total += Camera.killsByType[index];
      }

      return total;
   }

   /**
    * Stages 6, 9 and 14 are absent from the list, so this never clears them. Using <= 0 also
    * clears when kills passes maxEnemies; for example, stage 1 clears at 10 kills.
    */
   public void checkStageClear() {
      switch(stage) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 7:
      case 8:
      case 10:
      case 11:
      case 12:
      case 13:
         if(this.maxEnemies - this.kills <= 0) {
            this.stageCleared = true;
         }
         break;
      default:
         break;
      }
   }

   /**
    * Shot arrays hold x, y, width and height at indexes 1 to 4. The loop runs from the end so that
    * removeElement on the current shot does not shift entries still to be visited. No shot is
    * checked while the player is in state 10.
    */
   public void resolvePlayerHits() {
      int shotCount = Entities.enemyShots.size();
      if(shotCount >= 0 && this.player.state != 10) {
         for(int shotIndex = shotCount - 1; shotIndex >= 0; --shotIndex) {
            int[] shot = (int[])Entities.enemyShots.elementAt(shotIndex);
            int shotX = shot[1];
            int shotY = shot[2];
            int shotWidth = shot[3];
            int shotHeight = shot[4];
            if(ImageBank.rectsOverlap(this.player.posX, this.player.posY, this.player.width, this.player.height, shotX, shotY, shotWidth, shotHeight)) {
               // While invincible, the first overlapping shot is removed and the method returns,
               // so at most one shot is absorbed per call.
               if(this.player.invincibleTimer > 0) {
                  Entities.enemyShots.removeElement(shot);
                  return;
               }

               // A hit at armor 0 is fatal. For example, armor 1 drops to 0 on one unshielded hit,
               // and the next hit kills.
               if(this.player.armor == 0) {
                  this.player.setMode((byte)10);
                  Entities.spawn(Entities.effects, 5, this.player.posX + this.player.width / 2, this.player.posY - this.player.height / 2, this.player.width, this.player.height, 0, 0, false, 0);
                  SoundManager.playSound(1);
                  int explosionType = 0;
                  // The explosion effect is 6 on stages 0 and 1, 7 on stage 2, and 0 everywhere
                  // else. resolveEnemyHits uses the same choice.
                  switch(stage) {
                  case 0:
                  case 1:
                     explosionType = 6;
                     break;
                  case 2:
                     explosionType = 7;
                     break;
                  default:
                     break;
                  }

                  // Lives fall on every death because the decrement is evaluated first. The
                  // campaign reset and save run only when lives reach 0 or below on screen 7.
                  if(--this.player.lives <= 0 && GameCanvas.screen == 7) {
                     Campaign.update(3);
                     // flags[4] is set to 0 just before the tests below, so all three resets
                     // always happen here: weaponLevel 6, secondaryLevel 0, armor and maxArmor 2.
                     Campaign.flags[4] = 0;
                     if(Campaign.flags[8] == 0 || Campaign.flags[4] == 0) {
                        this.player.weaponLevel = 6;
                     }

                     if(Campaign.flags[9] == 0 || Campaign.flags[4] == 0) {
                        this.player.secondaryLevel = 0;
                     }

                     if(Campaign.flags[4] == 0) {
                        this.player.armor = 2;
                        this.player.maxArmor = 2;
                     }

                     // A failed save is ignored; play continues with the in-memory flags already
                     // reset.
                     try {
                        this.saveState();
                     } catch (Exception ignored) {
                     }
                  }

                  // Direction 0 or 1 passes 1 as the effect's seventh argument, and any other
                  // direction passes 0.
                  Entities.spawn(Entities.effects, explosionType, this.player.posX + this.player.width / 2, this.player.posY - this.player.height / 2, this.player.width, this.player.height, this.player.dir != 0 && this.player.dir != 1 ? 0 : 1, 0, true, 0);
                  Entities.enemyShots.removeElement(shot);
                  return;
               }

               // With a shield up the hit costs no armor, but the shot is still consumed with a
               // spark effect. The loop then goes on, so several shots can land in one call.
               if(this.player.shield == 0) {
                  --this.player.armor;
               }

               Entities.spawn(Entities.effects, 4, shot[1], shot[2], shot[3], shot[4], 0, 0, false, 0);
               Entities.enemyShots.removeElement(shot);
            }
         }

      }
   }

   public void updateHintBanner() {
      // Because loadStep resets frameCount to 0, the banner also appears at the start of each
      // stage.
      if(frameCount % 500 == 0) {
         this.showHint = true;
      }

      if(this.showHint) {
         // The 240 by 30 strip is queued on every frame the banner is active, including the first
         // 14 frames before any text.
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX, Camera.viewY, 240, 30, true, 20, 0, 3000);
         ++this.hintFrames;
         // Text appears after 15 frames at viewX plus 215 and moves 5 pixels left each frame.
         if(this.hintFrames >= 15) {
            ImageBank.enqueueText((byte)4, "\u6309\u661f\u53f7\u952e\u53ef\u4ee5\u91ca\u653e\u5fc5\u6740", Camera.viewX + 240 - (this.hintFrames - 10) * this.hintScrollSpeed, Camera.viewY + 2, 20, 16777215, 3001, Camera.viewX, Camera.viewY, screenWidth, screenHeight);
         }

         // the scrolling text has left the screen
         if(Camera.viewX + 240 - (this.hintFrames - 10) * this.hintScrollSpeed + GameCanvas.font.stringWidth("\u6309\u661f\u53f7\u952e\u53ef\u4ee5\u91ca\u653e\u5fc5\u6740") < Camera.viewX - 50) {
            // Resetting hintFrames makes the next trigger scroll from the right edge again. For
            // example, with text 160 pixels wide, the exit test passes once (hintFrames - 10) * 5
            // exceeds 450, at hintFrames 101.
            this.showHint = false;
            this.hintFrames = 0;
         }
      }

   }

   /**
    * Each item overlapping the player is flagged removed and applies its effect once. update calls
    * this before updateProps, which nulls flagged items in the same frame, so an item is never
    * collected twice.
    */
   public void checkPickups(Entities[] items) {
      if(items == null) {
         return;
      }
      else {
         int count = items.length;

         for(int index = 0; index < count; ++index) {
            if(items[index] != null && ImageBank.rectsOverlap(this.player.posX, this.player.posY, this.player.width, this.player.height, items[index].x, items[index].y, items[index].width, items[index].height)) {
               ++this.pickupCount;
               items[index].removed = true;
               // The item type decides the reward: 27 sets weaponLevel to 9, 29 adds armor, 30
               // adds 1000 points, 31 adds a life, 32 raises secondaryLevel, and 35 gives 120
               // frames of invincibility.
               switch(items[index].type) {
               case 27:
                  this.player.weaponLevel = 9;
                  break;
               case 28:
                  // Shot speed rises in steps of 2 while under 16, e.g. 14 becomes 16 and then stops.
                  if(this.player.shotSpeed < 16) {
                     this.player.shotSpeed += 2;
                  }
                  break;
               case 29:
                  ++this.player.armor;
                  break;
               case 30:
                  this.score += 1000;
                  this.player.totalScore += 1000;
                  break;
               case 31:
                  ++this.player.lives;
                  break;
               case 32:
                  ++this.player.secondaryLevel;
                  break;
               case 33:
                  // 100 fits in the byte field. It counts down over 100 active frames and displays
                  // 10 down to 0.
                  this.freezeTimer = 100;
                  break;
               case 34:
                  // Queues two effects of kind 25 at the bottom edge of the view: one at its left
                  // edge and one halfway across and 50 pixels lower.
                  Entities.spawn(Entities.effects, 25, Camera.viewX, Camera.viewY + Camera.viewHeight, 0, 0, 0, 0, false, 0);
                  Entities.spawn(Entities.effects, 25, Camera.viewX + Camera.viewWidth / 2, Camera.viewY + Camera.viewHeight + 50, 0, 0, 0, 0, false, 0);
                  break;
               case 35:
                  this.player.invincibleTimer = 120;
                  break;
               case 36:
                  // With no props, the method returns here, and any later overlapping items wait
                  // for the next frame.
                  if(this.props == null) {
                     return;
                  }

                  for(int propIndex = 0; propIndex < this.props.length; ++propIndex) {
                     // Every type 8 prop is set to phase 4 with its timer cleared.
                     if(this.props[propIndex].type == 8) {
                        this.props[propIndex].phase = 4;
                        this.props[propIndex].timer = 0;
                     }
                  }
                  break;
               default:
                  break;
               }
            }
         }

      }
   }

   public void onHide() {
   }

   public void moved() {
   }

   public void handleEvent(int event) {
      switch(event) {
      }

   }

   public void tick() {
   }

   /**
    * Tests a 72 by 72 box placed at x - 24 and y + 24 against the player and every enemy except
    * kind 5. For example, point 72,48 tests the box at 48,72.
    */
   public boolean isPositionClear(int x, int y) {
      if(this.enemies == null) {
         if(ImageBank.rectsOverlap(x - 24, y + 24, 72, 72, this.player.posX, this.player.posY, this.player.width, this.player.height)) {
            return false;
         } else {
            return true;
         }
      } else {
         for(int index = 0; index < this.enemies.length; ++index) {
            if(this.enemies[index] != null && this.enemies[index].kind != 5 && ImageBank.rectsOverlap(x - 24, y + 24, 72, 72, this.enemies[index].posX, this.enemies[index].posY, this.enemies[index].width, this.enemies[index].height)) {
               return false;
            }
         }

         if(ImageBank.rectsOverlap(x - 24, y + 24, 72, 72, this.player.posX, this.player.posY, this.player.width, this.player.height)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Each player shot, taken from the end, is tested against every enemy. Bosses of kind 4, 8 and
    * 9 are hit per part, using hitRects offsets from the enemy's position. Other enemies take two
    * hits: the first only marks them, and the second finishes them.
    */
   public void resolveEnemyHits() {
      int shotCount = Entities.playerShots.size();
      if(shotCount > 0) {
         for(int shotIndex = shotCount - 1; shotIndex >= 0; --shotIndex) {
            int[] shot = (int[])Entities.playerShots.elementAt(shotIndex);
            // With no enemy array there is nothing to hit, so the method returns before touching
            // any shot.
            if(this.enemies == null) {
               return;
            }

            for(int index = 0; index < this.enemies.length; ++index) {
               if(this.enemies[index] != null && ImageBank.rectsOverlap(shot[1], shot[2], shot[3], shot[4], this.enemies[index].posX, this.enemies[index].posY, this.enemies[index].width, this.enemies[index].height)) {
                  int part;
                  int partX;
                  int partY;
                  short partWidth;
                  short partHeight;
                  // For kind 4, the core, part 0, loses a point only while it has points left.
                  // Once it is at 0, the next core hit sets mode 10. A hit on an empty part 1 or 2
                  // leaves the shot flying.
                  if(this.enemies[index].kind == 4) {
                     for(part = 0; part < this.enemies[index].hitRects.length; ++part) {
                        partX = this.enemies[index].posX + this.enemies[index].hitRects[part][0];
                        partY = this.enemies[index].posY + this.enemies[index].hitRects[part][1];
                        partWidth = this.enemies[index].hitRects[part][2];
                        partHeight = this.enemies[index].hitRects[part][3];
                        if(ImageBank.rectsOverlap(shot[1], shot[2], shot[3], shot[4], partX, partY, partWidth, partHeight)) {
                           // The loops keep testing the same shot after removeElement, so one shot
                           // that overlaps two parts can damage both in the same pass.
                           switch(part) {
                           case 0:
                              if(this.enemies[index].hitPoints[0] > 0) {
                                 --this.enemies[index].hitPoints[0];
                                 Entities.spawn(Entities.effects, 4, shot[1], shot[2], shot[3], shot[4], 0, 0, false, 0);
                                 Entities.playerShots.removeElement(shot);
                              } else if(this.enemies[index].state != 10) {
                                 this.enemies[index].setMode((byte)10);
                                 Entities.playerShots.removeElement(shot);
                              }
                              break;
                           case 1:
                              if(this.enemies[index].hitPoints[1] > 0) {
                                 --this.enemies[index].hitPoints[1];
                                 Entities.spawn(Entities.effects, 4, shot[1], shot[2], shot[3], shot[4], 0, 0, false, 0);
                                 Entities.playerShots.removeElement(shot);
                              }
                              break;
                           case 2:
                              if(this.enemies[index].hitPoints[2] > 0) {
                                 --this.enemies[index].hitPoints[2];
                                 Entities.spawn(Entities.effects, 4, shot[1], shot[2], shot[3], shot[4], 0, 0, false, 0);
                                 Entities.playerShots.removeElement(shot);
                              }
                           }
                        }
                     }
                  } else if(this.enemies[index].kind == 8) {
                     for(part = 0; part < this.enemies[index].hitRects.length; ++part) {
                        partX = this.enemies[index].posX + this.enemies[index].hitRects[part][0];
                        partY = this.enemies[index].posY + this.enemies[index].hitRects[part][1];
                        partWidth = this.enemies[index].hitRects[part][2];
                        partHeight = this.enemies[index].hitRects[part][3];
                        if(ImageBank.rectsOverlap(shot[1], shot[2], shot[3], shot[4], partX, partY, partWidth, partHeight)) {
                           switch(part) {
                           case 0:
                              --this.enemies[index].hitPoints[0];
                              if(this.enemies[index].hitPoints[0] == 0) {
                                 if(this.enemies[index].state != 10) {
                                    this.enemies[index].setMode((byte)10);
                                    Entities.playerShots.removeElement(shot);
                                 }
                              } else {
                                 Entities.spawn(Entities.effects, 4, shot[1], shot[2], shot[3], shot[4], 0, 0, false, 0);
                                 Entities.playerShots.removeElement(shot);
                              }
                              break;
                           case 1:
                           case 2:
                           case 3:
                           case 4:
                              if(this.enemies[index].hitPoints[part] > 0) {
                                 --this.enemies[index].hitPoints[part];
                                 Entities.spawn(Entities.effects, 4, shot[1], shot[2], shot[3], shot[4], 0, 0, false, 0);
                                 Entities.playerShots.removeElement(shot);
                              }
                           }
                        }
                     }
                  } else if(this.enemies[index].kind == 9) {
                     for(part = 0; part < this.enemies[index].hitRects.length; ++part) {
                        partX = this.enemies[index].posX + this.enemies[index].hitRects[part][0];
                        partY = this.enemies[index].posY + this.enemies[index].hitRects[part][1];
                        partWidth = this.enemies[index].hitRects[part][2];
                        partHeight = this.enemies[index].hitRects[part][3];
                        if(ImageBank.rectsOverlap(shot[1], shot[2], shot[3], shot[4], partX, partY, partWidth, partHeight)) {
                           switch(part) {
                           case 0:
                              --this.enemies[index].hitPoints[0];
                              if(this.enemies[index].hitPoints[0] == 0) {
                                 if(this.enemies[index].state != 10) {
                                    this.enemies[index].setMode((byte)10);
                                    Entities.playerShots.removeElement(shot);
                                 }
                              } else {
                                 Entities.spawn(Entities.effects, 4, shot[1], shot[2], shot[3], shot[4], 0, 0, false, 0);
                                 Entities.playerShots.removeElement(shot);
                              }
                              break;
                           case 1:
                           case 2:
                           case 3:
                           case 4:
                           case 5:
                              if(this.enemies[index].hitPoints[part] > 0) {
                                 --this.enemies[index].hitPoints[part];
                                 Entities.spawn(Entities.effects, 4, shot[1], shot[2], shot[3], shot[4], 0, 0, false, 0);
                                 Entities.playerShots.removeElement(shot);
                              }
                           }
                        }
                     }
                  } else {
                     // the first hit only marks the enemy
                     if(!this.enemies[index].smoking) {
                        this.enemies[index].smoking = true;
                        Entities.spawn(Entities.effects, 4, shot[1], shot[2], shot[3], shot[4], 0, 0, false, 0);
                        Entities.playerShots.removeElement(shot);
                        // This break ends the enemy loop, so a shot that marks one enemy reaches
                        // no other enemy.
                        break;
                     }

                     if(this.enemies[index].kind != 5) {
                        // done makes the next updateEnemies pass add 100 points and a kill, then
                        // clear the slot.
                        this.enemies[index].done = true;
                        // An item drops only when randomInt(10) returns 8 or more. The item goes
                        // into the drops array, where checkPickups looks for it.
                        if(ImageBank.randomInt(10) >= 8) {
                           // pickRandomType returns a type from 27 to 36. itemSeen is indexed by
                           // the type minus 27, so type 33 uses slot 6, and its message is shown
                           // only the first time.
                           short itemType = (short)this.pickRandomType();
                           Entities item = new Entities(this);
                           item.initItem(new short[]{this.enemies[index].posX, this.enemies[index].posY, itemType});
                           this.addDrop(item);
                           if(!Entities.itemSeen[itemType - 27]) {
                              GameCanvas.showMessage((byte)(itemType - 27));
                              Entities.itemSeen[itemType - 27] = true;
                           }
                        }

                        // Frees a place under spawnLimit, so spawnWaves can place another marker.
                        --this.activeSpawns;
                     }

                     if(this.enemies[index].kind == 5) {
                        this.enemies[index].setMode((byte)10);
                        if(this.enemies[index].state != 10) {
                           Entities.spawn(Entities.effects, 5, this.enemies[index].posX + this.enemies[index].width / 2, this.enemies[index].posY - this.enemies[index].height / 2, this.enemies[index].width, this.enemies[index].height, 0, 0, false, 0);
                           Entities.playerShots.removeElement(shot);
                        }
                     } else {
                        Entities.spawn(Entities.effects, 5, this.enemies[index].posX + this.enemies[index].width / 2, this.enemies[index].posY - this.enemies[index].height / 2, this.enemies[index].width, this.enemies[index].height, 0, 0, false, 0);
                     }

                     // Each kill except kind 5 plays sound 1, queues the stage's explosion and
                     // consumes the shot. Without the break below, the same shot would go on to
                     // the next enemy.
                     if(this.enemies[index].kind != 5) {
                        int explosionType = 0;
                        switch(stage) {
                        case 0:
                        case 1:
                           explosionType = 6;
                           break;
                        case 2:
                           explosionType = 7;
                           break;
                        default:
                           break;
                        }

                        SoundManager.playSound(1);
                        Entities.spawn(Entities.effects, explosionType, this.enemies[index].posX + this.enemies[index].width / 2, this.enemies[index].posY - this.enemies[index].height / 2, this.enemies[index].width, this.enemies[index].height, this.enemies[index].dir != 0 && this.enemies[index].dir != 1 ? 0 : 1, 0, true, 0);
                        Entities.playerShots.removeElement(shot);
                     }
                     break;
                  }
               }
            }
         }

      }
   }

   /**
    * Adds 27 to randomInt(10) and draws again whenever the result is 27, 28 or 32. For example, a
    * draw of 1 gives 28 and is retried, while a draw of 6 returns 33.
    */
   public int pickRandomType() {
      int type = ImageBank.randomInt(10) + 27;
      return type != 28 && type != 27 && type != 32 ? type : this.pickRandomType();
   }

   /**
    * Both shots are treated as 12 by 12 whatever their stored size. The first overlapping pair is
    * removed and the method returns, so at most one pair cancels per call.
    */
   public void collideBullets() {
      int playerShotCount = Entities.playerShots.size();
      int enemyShotCount = Entities.enemyShots.size();
      if(playerShotCount != 0 && enemyShotCount != 0) {
         for(int playerIndex = playerShotCount - 1; playerIndex >= 0; --playerIndex) {
            int[] playerShot = (int[])Entities.playerShots.elementAt(playerIndex);
            int shotX = playerShot[1];
            int shotY = playerShot[2];
            int shotWidth = 12;
            int shotHeight = 12;

            for(int enemyIndex = enemyShotCount - 1; enemyIndex >= 0; --enemyIndex) {
               int[] enemyShot = (int[])Entities.enemyShots.elementAt(enemyIndex);
               if(ImageBank.rectsOverlap(shotX, shotY, shotWidth, shotHeight, enemyShot[1], enemyShot[2], 12, 12)) {
                  Entities.playerShots.removeElement(playerShot);
                  Entities.enemyShots.removeElement(enemyShot);
                  return;
               }
            }
         }

      }
   }

   /**
    * For each prop, only the first overlapping shot counts. It switches the prop to state 11,
    * spawns a spark and is removed. Props of type 24, or already in state 10 or 11, ignore shots.
    */
   public void checkPropCollisions(Vector shots, boolean fromPlayer) {
      if(this.props == null) {
         return;
      }
      else {
         int propCount = this.props.length;

         for(int propIndex = 0; propIndex < propCount; ++propIndex) {
            // The count is read again for every prop because earlier props may have removed shots.
            // The method stops as soon as the vector is empty.
            int shotCount = shots.size();
            if(shotCount == 0) {
               return;
            }

            for(int shotIndex = shotCount - 1; shotIndex >= 0; --shotIndex) {
               int[] shot = (int[])shots.elementAt(shotIndex);
               int shotX = shot[1];
               int shotY = shot[2];
               int shotWidth = shot[3];
               int shotHeight = shot[4];
               if(this.props[propIndex].type != 24 && this.props[propIndex].state != 10 && this.props[propIndex].state != 11 && ImageBank.rectsOverlap(this.props[propIndex].x, this.props[propIndex].y, this.props[propIndex].width, this.props[propIndex].height, shotX, shotY, shotWidth, shotHeight)) {
                  this.props[propIndex].setState((byte)11);
                  Entities.spawn(Entities.effects, 4, shot[1], shot[2], shot[3], shot[4], 0, 0, false, 0);
                  shots.removeElement(shot);
                  break;
               }
            }
         }

      }
   }

   /**
    * The stage-clear check runs before anything moves. On screen 7, a clear allocates
    * host.unlocked with two more entries than killsByType and then hands control to screen 21.
    */
   public void update(boolean refresh, boolean enemiesActive) {
      if(GameCanvas.screen == 7) {
         this.checkStageClear();
         if(this.stageCleared) {
            int flagCount = Camera.killsByType.length + 2;
            this.host.unlocked = new boolean[flagCount];
            GameCanvas.setScreenResult((byte)21, true);
         }
      }

      this.player.update();
      if(enemiesActive) {
         // Waves start only on frames where frameCount is a multiple of 100, and only while
         // enemies are active. The freeze countdown also pauses while they are inactive.
         if(frameCount % 100 == 0) {
            this.spawnWaves();
         }

         this.updateEnemies();
         if(this.freezeTimer > 0) {
            --this.freezeTimer;
         }
      }

      this.tick();
      // Hit resolution runs before the entities move, against positions from the previous step.
      // checkPickups must come before updateProps so that flagged items are nulled in the same
      // frame.
      this.resolveEnemyHits();
      this.resolvePlayerHits();
      this.collideBullets();
      this.checkPropCollisions(Entities.playerShots, true);
      this.checkPropCollisions(Entities.enemyShots, false);
      this.checkPickups(this.drops);
      this.updateProps(this.props);
      this.updateProps(this.drops);
      Entities.updateAll(Entities.playerShots);
      Entities.updateAll(Entities.enemyShots);
      Entities.updateAll(Entities.effects);
      int offsetX;
      int offsetY;
      // When following, the target is the player's horizontal centre and posY, held half a screen
      // from one side and 156 pixels below the view's top.
      if(followPlayer) {
         targetX = (short)(this.player.posX + this.player.width / 2);
         targetY = this.player.posY;
         offsetX = screenWidth / 2;
         offsetY = 156;
      } else {
         targetX = 0;
         targetY = 0;
         offsetX = screenWidth / 2;
         offsetY = 156;
      }

      this.moveCamera(targetX, targetY, this.player.facingRight, offsetX, offsetY);
   }

   /**
    * Each axis closes a third of the gap per call, capped at 10 pixels. For example, a gap of 45
    * moves 10 and a gap of 9 moves 3. Returns true when both axes moved less than 2 pixels,
    * meaning the view has settled.
    */
   public boolean moveCamera(int x, int y, boolean facingRight, int offsetX, int offsetY) {
      int maxStepX = 10;
      int maxStepY = 10;
      int oldX = Camera.viewX;
      int oldY = Camera.viewY;
      int deltaX;
      // Facing left measures the target from the view's left edge plus offsetX. A gap of 2 or less
      // snaps only when viewX is at or below 0; elsewhere the gap divided by 3 is 0, so the view
      // holds still.
      if(!facingRight) {
         deltaX = x - (Camera.viewX + offsetX);
         if(Math.abs(deltaX) <= 2 && Camera.viewX <= 0) {
            Camera.viewX = x - offsetX;
         } else {
            if(deltaX > 0) {
               Camera.viewX += Math.min(maxStepX, Math.abs(deltaX / 3));
            }

            if(deltaX < 0) {
               Camera.viewX -= Math.min(maxStepX, Math.abs(deltaX / 3));
            }
         }
      } else {
         // Facing right measures from the right edge minus offsetX and snaps whenever the gap is 2
         // or less.
         deltaX = x - (Camera.viewX + Camera.viewWidth - offsetX);
         if(Math.abs(deltaX) <= 2) {
            Camera.viewX = x - (Camera.viewWidth - offsetX);
         } else {
            if(deltaX > 0) {
               Camera.viewX += Math.min(maxStepX, Math.abs(deltaX / 3));
            }

            if(deltaX < 0) {
               Camera.viewX -= Math.min(maxStepX, Math.abs(deltaX / 3));
            }
         }
      }

      Camera.viewX = (short)Math.max(Camera.viewX, 0);
      // The upper clamp runs after the lower one, so a map narrower than the screen leaves viewX
      // negative.
      Camera.viewX = (short)Math.min(Camera.viewX, this.camera.mapWidth - screenWidth);
      // For example, with posY 300 and offsetY 156, the view aims for viewY 144.
      int deltaY = y - offsetY - Camera.viewY;
      if(Math.abs(deltaY) < 2) {
         Camera.viewY = y - offsetY;
      } else {
         if(deltaY > 0) {
            Camera.viewY += Math.min(maxStepY, Math.abs(deltaY / 3));
         }

         if(deltaY < 0) {
            Camera.viewY -= Math.min(maxStepY, Math.abs(deltaY / 3));
         }
      }

      // Vertically the view may rise 33 pixels above the map top, but never past mapHeight minus
      // screenHeight.
      Camera.viewY = (short)Math.max(Camera.viewY, -33);
      Camera.viewY = (short)Math.min(Camera.viewY, this.camera.mapHeight - screenHeight + 0);
      return Math.abs(oldX - Camera.viewX) < 2 && Math.abs(oldY - Camera.viewY) < 2;
   }

   /**
    * Loading runs in steps: 0 resets, 4 loads map and props, 8 sets up the player, and 20 loads
    * enemies. Only 20 returns true. score is cleared on every call.
    */
   public boolean loadStep(int step) {
      this.score = 0;
      switch(step) {
      case 0:
         // Clears cached images and points Entities.scene at this scene before any stage content
         // loads.
         ImageBank.releaseAllImages();
         Entities.scene = this;
         this.camera.reset();
         frameCount = 0;
         break;
      case 4:
         // The map loads before the props placed on it.
         this.camera.loadMap(stage);
         this.loadProps(stage);
         break;
      case 8:
         // initStage runs first so the campaign flags below override its defaults. flags[4]
         // equal to 1 grants every upgrade at once.
         this.player.initStage(stage);
         if(Campaign.flags[8] == 1) {
            this.player.weaponLevel = 9;
         }

         if(Campaign.flags[9] == 1) {
            this.player.secondaryLevel = 10;
         }

         if(Campaign.flags[10] == 1) {
            this.player.armor = 4;
            this.player.maxArmor = 4;
         }

         if(Campaign.flags[4] == 1) {
            this.player.weaponLevel = 9;
            this.player.secondaryLevel = 10;
            this.player.armor = 4;
            this.player.maxArmor = 4;
         }
         break;
      case 20:
         // Loading enemies last replaces the enemy array and per-type counters. Any step not
         // handled here does nothing and returns false.
         this.loadEnemies(stage);
         return true;
      }

      return false;
   }

   /**
    * Reads three sections from the resource. First, a group count and, per group, an entry count
    * followed by that many five-byte entries. Then two bytes per group. Last, a short row count
    * followed by four bytes per row. Counts are signed bytes, so a count byte above 127 reads
    * negative.
    */
   public byte[][][] loadByteTable(String path) {
      byte[][][] table = new byte[3][][];
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));

      try {
         byte groupCount = stream.readByte();
         table[0] = new byte[groupCount][];

         for(int group = 0; group < table[0].length; ++group) {
            byte entryCount = stream.readByte();
            table[0][group] = new byte[entryCount * 5];

            for(int index = 0; index < table[0][group].length; ++index) {
               table[0][group][index] = stream.readByte();
            }
         }

         table[1] = new byte[groupCount][2];

         for(int group = 0; group < table[1].length; ++group) {
            table[1][group][0] = stream.readByte();
            table[1][group][1] = stream.readByte();
         }

         short rowCount = stream.readShort();
         int columns = 4;
         table[2] = new byte[rowCount][columns];

         for(int row = 0; row < rowCount; ++row) {
            for(int column = 0; column < columns; ++column) {
               table[2][row][column] = stream.readByte();
            }
         }

         stream.close();
      } catch (Exception e) {
         // On any error the trace is printed and the table is returned as filled so far, with
         // later sections left null.
         e.printStackTrace();
      }

      return table;
   }

   /**
    * Reads a short row count and column count, then every short row by row. Errors are swallowed,
    * so the result may be null or partly filled.
    */
   public short[][] loadShortTable(String path) {
      short[][] table = null;
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));

      try {
         short rows = stream.readShort();
         short columns = stream.readShort();
         table = new short[rows][columns];

         for(int row = 0; row < rows; ++row) {
            for(int column = 0; column < columns; ++column) {
               table[row][column] = stream.readShort();
            }
         }

         stream.close();
      } catch (Exception e) {
      }

      return table;
   }

   /**
    * Returns the first null index, or -1 when every slot is taken.
    */
   public int findFreeEnemySlot(Enemy[] slots) {
      int count = slots.length;

      for(int index = 0; index < count; ++index) {
         if(slots[index] == null) {
            return index;
         }
      }

      return -1;
   }

   /**
    * Each row gives x and y, then two values passed to Entities.spawn with the fourth before the
    * third. A point gets a marker only if its box is clear, activeSpawns is below spawnLimit and
    * enemiesSpawned is below maxEnemies. Up to three markers can appear per wave.
    */
   public void spawnWaves() {
      short[][] spawnPoints = null;
      switch(stage) {
      case 0:
         spawnPoints = new short[][]{{72, 48, 0, 2}, {96, 120, 1, 1}, {264, 192, 7, 0}};
         break;
      case 1:
         spawnPoints = new short[][]{{72, 168, 0, 2}, {264, 192, 7, 0}};
         break;
      case 2:
         spawnPoints = new short[][]{{10, 216, 7, 1}, {72, 24, 2, 1}};
         break;
      case 3:
         spawnPoints = new short[][]{{72, 24, 0, 0}, {0, 216, 7, 3}, {240, 72, 1, 3}};
         break;
      case 4:
         spawnPoints = new short[][]{{168, 48, 0, 1}, {0, 168, 2, 1}, {288, 288, 1, 0}};
         break;
      case 5:
         spawnPoints = new short[][]{{48, 336, 0, 2}, {240, 72, 0, 0}, {288, 288, 7, 2}};
         break;
      case 6:
         spawnPoints = new short[][]{{48, 168, 0, 1}, {384, 96, 7, 3}, {408, 264, 1, 0}};
         break;
      case 7:
         spawnPoints = new short[][]{{96, 72, 0, 1}, {144, 192, 2, 1}, {240, 72, 1, 0}};
         break;
      case 8:
         spawnPoints = new short[][]{{144, 120, 0, 0}, {24, 240, 2, 1}, {288, 144, 1, 0}};
         break;
      case 9:
         spawnPoints = new short[][]{{72, 168, 0, 1}, {192, 216, 2, 3}, {216, 48, 1, 0}};
         break;
      case 10:
         spawnPoints = new short[][]{{192, 120, 2, 1}, {240, 312, 1, 3}};
         break;
      case 11:
         spawnPoints = new short[][]{{48, 72, 0, 2}, {192, 120, 2, 1}, {216, 264, 1, 1}};
         break;
      case 12:
         spawnPoints = new short[][]{{96, 240, 0, 3}, {144, 168, 2, 0}, {264, 216, 1, 0}};
         break;
      case 13:
         spawnPoints = new short[][]{{0, 24, 1, 1}, {312, 96, 0, 0}};
         break;
      case 14:
         spawnPoints = new short[][]{{72, 72, 2, 3}, {384, 72, 0, 0}};
      }

      // A stage outside 0 to 14 leaves spawnPoints null and this loop throws.
      for(int index = 0; index < spawnPoints.length; ++index) {
         // For example, stage 1 has maxEnemies 10, so after ten markers no point qualifies again
         // for that stage.
         if(this.isPositionClear(spawnPoints[index][0], spawnPoints[index][1]) && this.activeSpawns < this.spawnLimit && this.enemiesSpawned < this.maxEnemies) {
            ++this.enemiesSpawned;
            // spawn marker effect at the spawn point
            Entities.spawn(Entities.effects, 42, spawnPoints[index][0], spawnPoints[index][1], 24, 24, spawnPoints[index][3], spawnPoints[index][2], false, 0);
         }
      }

   }

   public int findFreeItemSlot(Entities[] slots) {
      int count = slots.length;

      for(int index = 0; index < count; ++index) {
         if(slots[index] == null) {
            return index;
         }
      }

      return -1;
   }

   /**
    * Fills the first null slot. Otherwise the array grows by exactly one, and a null array becomes
    * a one-element array.
    */
   public void addEnemy(Enemy enemy) {
      if(this.enemies != null) {
         int slot;
         if((slot = this.findFreeEnemySlot(this.enemies)) != -1) {
            this.enemies[slot] = enemy;
         } else {
            int length = this.enemies.length;
            Enemy[] grown = new Enemy[length + 1];
            System.arraycopy(this.enemies, 0, grown, 0, length);
            grown[length] = enemy;
            this.enemies = null;
            this.enemies = grown;
         }
      } else {
         this.enemies = new Enemy[1];
         this.enemies[0] = enemy;
      }

   }

   /**
    * Adds to the drops array, which holds dropped pickups, not to props. The first null slot is
    * reused; otherwise the array grows by exactly one.
    */
   public void addDrop(Entities item) {
      if(this.drops != null) {
         int slot;
         if((slot = this.findFreeItemSlot(this.drops)) != -1) {
            this.drops[slot] = item;
         } else {
            int length = this.drops.length;
            Entities[] grown = new Entities[length + 1];
            System.arraycopy(this.drops, 0, grown, 0, length);
            grown[length] = item;
            this.drops = null;
            this.drops = grown;
         }
      } else {
         this.drops = new Entities[1];
         this.drops[0] = item;
      }

   }

   /**
    * Shrinks by one and shifts later entries down. For example, removing index 2 of 5 copies 0 to
    * 1 and then 3 to 4 into 2 to 3. The index must lie in range or arraycopy throws. A one-element
    * array always becomes null.
    */
   public void removeProp(int index) {
      if(this.props == null) {
         return;
      }
      else {
         int length = this.props.length;
         if(length - 1 == 0) {
            this.props = null;
            return;
         } else {
            Entities[] shrunk = new Entities[length - 1];
            System.arraycopy(this.props, 0, shrunk, 0, index);
            System.arraycopy(this.props, index + 1, shrunk, index, length - index - 1);
            this.props = shrunk;
         }
      }
   }

   /**
    * Compacts the array, unlike updateEnemies, which only nulls the slot. Indexes held elsewhere
    * shift after a removal.
    */
   public void removeEnemy(int index) {
      if(this.enemies == null) {
         return;
      }
      else {
         int length = this.enemies.length;
         if(length - 1 == 0) {
            this.enemies = null;
            return;
         } else {
            Enemy[] shrunk = new Enemy[length - 1];
            System.arraycopy(this.enemies, 0, shrunk, 0, index);
            System.arraycopy(this.enemies, index + 1, shrunk, index, length - index - 1);
            this.enemies = shrunk;
         }
      }
   }

   /**
    * Reads a short count followed by four bytes per record. Only IOException is caught here; any
    * other failure reaches the caller.
    */
   public byte[][] loadByteRecords(String path) {
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
      byte[][] records = null;

      try {
         short count = stream.readShort();
         records = new byte[count][4];

         for(int index = 0; index < count; ++index) {
            records[index][0] = stream.readByte();
            records[index][1] = stream.readByte();
            records[index][2] = stream.readByte();
            records[index][3] = stream.readByte();
         }

         stream.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return records;
   }

   /**
    * Reads a group count, then per group an entry count followed by five bytes per entry. Unlike
    * loadByteTable, both counts go through ImageBank.toUnsigned first.
    */
   public byte[][] loadNestedBytes(String path) {
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
      byte[][] groups = null;

      try {
         groups = new byte[ImageBank.toUnsigned(stream.readByte())][];

         for(int group = 0; group < groups.length; ++group) {
            groups[group] = new byte[ImageBank.toUnsigned(stream.readByte()) * 5];

            for(int index = 0; index < groups[group].length; ++index) {
               groups[group][index] = stream.readByte();
            }
         }

         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return groups;
   }

   public void deleteSaveStore() {
      try {
         // Failure, including a store that does not exist yet, only prints a trace, so the first
         // save still goes ahead.
         RecordStore.deleteRecordStore("HJ");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void openSaveStore() {
      try {
         // The true flag makes RecordStore create the store when it is missing. On failure,
         // saveStore keeps its previous value.
         this.saveStore = RecordStore.openRecordStore("HJ", true);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The store is deleted and recreated before writing, so record 1 is always the only record.
    * Each flags entry is written as one byte in array order, and loadState relies on that
    * order. A failure to open leaves saveStore unusable, and the exception reaches the caller.
    */
   public void saveState() throws Exception {
      this.deleteSaveStore();
      this.openSaveStore();
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);

      for(int index = 0; index < Campaign.flags.length; ++index) {
         out.writeByte(Campaign.flags[index]);
      }

      byte[] data = buffer.toByteArray();
      buffer.close();
      out.close();
      try {
         // In a freshly created store, the first added record gets id 1, which is the id loadState
         // reads.
         this.saveStore.addRecord(data, 0, data.length);
      } finally {
         // The store is closed even when addRecord throws.
         this.saveStore.closeRecordStore();
      }
   }

   /**
    * Reads record 1 back into flags in the order saveState wrote it. A short or missing record
    * returns false, and any entries already read stay overwritten.
    */
   public boolean loadState() {
      // Opening with create allowed means a missing save yields an empty store. getRecord(1) then
      // throws, and the method returns false.
      this.openSaveStore();

      try {
         ByteArrayInputStream buffer = new ByteArrayInputStream(this.saveStore.getRecord(1));
         DataInputStream in = new DataInputStream(buffer);

         for(int index = 0; index < Campaign.flags.length; ++index) {
            Campaign.flags[index] = in.readByte();
         }

         buffer.close();
         in.close();
         this.saveStore.closeRecordStore();
         return true;
      } catch (Exception e) {
         // The store is closed on failure too, and an error from that close is ignored.
         try {
            this.saveStore.closeRecordStore();
         } catch (RecordStoreException ignored) {
         }
         e.printStackTrace();
         return false;
      }
   }
}
