import java.util.Vector;

/**
 * The lists of short-lived things on the map, and the props and dropped items.
 * Shots, effects and blockers are int[] records: type, x, y, width, height, dir, speed, flag,
 * extra, age; y is the bottom edge of the box.
 */
public final class Entities {
   static Vector playerShots = new Vector();
   static Vector enemyShots = new Vector();
   static Vector effects = new Vector();
   static Vector blockers = new Vector();
   static Vector enemyList = new Vector();
   static Vector bulletList = new Vector();
   static Vector itemList = new Vector();
   /**
    * One entry an item type (27 to 36): its tip has been shown.
    */
   static boolean[] itemSeen = new boolean[10];
   static GameScene scene;
   short x;
   short y;
   short width;
   short height;
   short type;
   byte state;
   /**
    * A prop's strength: the shots it takes before it is ruined.
    */
   int phase;
   int timer;
   boolean removed;
   int image;

   public Entities(GameScene scene) {
      Entities.scene = scene;
   }

   public static void spawn(Vector list, int type, int x, int y, int width, int height, int dir, int speed, boolean flag, int extra) {
      list.addElement(new int[]{type, x, y, width, height, dir, speed, flag ? 1 : 0, extra, 0});
   }

   /**
    * Shots fly speed px a tick in dir and end at a wall or past the map's edge. Effects end after
    * their few ticks; a spawn marker then brings out its enemy, and the support plane flies up
    * through the view destroying the enemies it passes.
    */
   public static void updateAll(Vector list) {
      Camera camera = scene.camera;
      for(int index = list.size() - 1; index >= 0; --index) {
         int[] record = (int[])list.elementAt(index);
         boolean finished = false;
         ++record[9];
         if(list == playerShots || list == enemyShots) {
            int step = record[6];
            switch(record[5]) {
            case 0:
               record[1] -= step;
               finished = !camera.isFreeX(record[1], record[2], record[3], record[4], true, null, false, (byte)0xE);
               break;
            case 1:
               record[1] += step;
               finished = !camera.isFreeX(record[1], record[2], record[3], record[4], false, null, false, (byte)0xE);
               break;
            case 2:
               record[2] -= step;
               finished = !camera.isFreeY(record[1], record[2], record[3], record[4], true, null, false, (byte)0xE);
               break;
            default:
               record[2] += step;
               finished = !camera.isFreeY(record[1], record[2], record[3], record[4], false, null, false, (byte)0xE);
            }

            if(finished) {
               spawn(effects, 4, record[1], record[2], record[3], record[4], 0, 0, false, 0);
            }

            finished |= record[1] + record[3] < 0 || record[1] > camera.mapWidth || record[2] < 0 || record[2] - record[4] > camera.mapHeight;
         } else if(record[0] == 42) {
            if(record[9] == 10) {
               Enemy enemy = new Enemy(scene);
               enemy.initState(new short[]{(short)record[1], (short)record[2], (short)record[6], (short)record[5]});
               scene.addEnemy(enemy);
               ++scene.activeSpawns;
               finished = true;
            }
         } else if(record[0] == 25) {
            record[2] -= 16;
            bomb(record[1], record[2]);
            finished = record[2] < Camera.viewY;
         } else {
            finished = record[9] >= 6;
         }

         if(finished) {
            list.removeElement(record);
         }
      }
   }

   /**
    * The plane sweeps half the view's width: regular enemies under it are destroyed, a turret
    * (kind 5) is ruined, and the multi-part enemies (4, 8, 9) are left alone.
    */
   private static void bomb(int x, int y) {
      Enemy[] enemies = scene.enemies;
      for(int index = 0; enemies != null && index < enemies.length; ++index) {
         Enemy enemy = enemies[index];
         if(enemy != null && !enemy.done && enemy.state != 10 && enemy.kind != 4 && enemy.kind != 8 && enemy.kind != 9 && ImageBank.rectsOverlap(x, y, Camera.viewWidth / 2, 40, enemy.posX, enemy.posY, enemy.width, enemy.height)) {
            if(enemy.kind == 5) {
               enemy.setMode((byte)10);
            } else {
               enemy.done = true;
               --scene.activeSpawns;
            }

            spawn(effects, 5, enemy.posX + enemy.width / 2, enemy.posY - enemy.height / 2, enemy.width, enemy.height, 0, 0, false, 0);
         }
      }
   }

   /**
    * Shots are drawn from shoot to shoot6, effects from their own art, each centred on its box;
    * explosions are spawned at their centre already.
    */
   public static void drawAll(Vector list) {
      for(int index = list.size() - 1; index >= 0; --index) {
         int[] record = (int[])list.elementAt(index);
         int type = record[0];
         int x = record[1] + record[3] / 2;
         int y = record[2] - record[4] / 2;
         int image;
         if(list != effects) {
            image = type < 18 ? 82 + type : 66 + type;
         } else {
            switch(type) {
            case 4:
               image = 14;
               break;
            case 16:
            case 17:
               ImageBank.enqueueImageBytes(93, x, y, Hud.hudImages[0], 3, (byte)0, 60);
               continue;
            case 25:
               image = 66;
               x += Camera.viewWidth / 4;
               y -= 20;
               break;
            case 42:
               image = 13;
               break;
            default:
               image = type == 5 ? 94 : 44;
               x = record[1];
               y = record[2];
            }
         }

         ImageBank.enqueueImageFrame(image, x, y, 3, (byte)0, 150);
      }
   }

   /**
    * A prop from its stage's table: row is its top-left corner and type. The base (8) is drawn
    * from home, houses (9, 10) from house_0 and house_1, rails (24) from trainway; each image holds
    * two frames, standing and ruined.
    */
   public void initProp(short[] row) {
      this.type = row[2];
      this.image = this.type == 24 ? 97 : 31 + this.type;
      this.width = (short)(ImageBank.getImage(this.image).getWidth() / 2);
      this.height = (short)ImageBank.getImage(this.image).getHeight();
      this.x = row[0];
      this.y = (short)(row[1] + this.height);
      this.phase = this.type == 8 ? 4 : 2;
   }

   /**
    * A dropped item at row's bottom-left corner, drawn from the left third of prop0 to prop9.
    */
   public void initItem(short[] row) {
      this.type = row[2];
      this.image = 40 + this.type;
      this.width = (short)(ImageBank.getImage(this.image).getWidth() / 3);
      this.height = (short)ImageBank.getImage(this.image).getHeight();
      this.x = row[0];
      this.y = row[1];
   }

   public void setState(byte state) {
      this.state = state;
      this.timer = 0;
   }

   /**
    * A hit prop (state 11) loses one of its strength and flashes for a few ticks; out of strength
    * it is ruined (state 10), and a ruined base loses the stage.
    */
   public void update() {
      if(this.state == 11 && this.timer++ == 0) {
         --this.phase;
         if(this.type == 8) {
            SoundManager.playSound(4);
         }

         if(this.phase <= 0) {
            this.setState((byte)10);
            spawn(effects, 5, this.x + this.width / 2, this.y - this.height / 2, this.width, this.height, 0, 0, false, 0);
            if(this.type == 8 && GameCanvas.screen == 7) {
               GameCanvas.setScreenResult((byte)21, false);
            }
         }
      } else if(this.state == 11 && this.timer > 4) {
         this.setState((byte)0);
      }
   }

   public void draw() {
      if(this.state == 11 && this.timer % 2 == 1) {
         return;
      }

      ImageBank.enqueueImage(this.image, this.x, this.y, this.state == 10 ? this.width : 0, 0, this.width, this.height, 36, (byte)0, 50);
   }
}
