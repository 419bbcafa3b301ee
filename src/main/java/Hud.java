/**
 * The player's tank. Arrows and 2/8/4/6 drive it while held, 5 and select fire, star sends a
 * support plane. The upgrade levels and credits are kept here for the save and the shop screens.
 */
public final class Hud extends Actor {
   /**
    * The smoke marks drawn from image 93: frame rectangles and six draw sequences.
    */
   static byte[][] hudImages;
   static byte[][] hudFrames;
   GameScene scene;
   byte engineLevel;
   byte ammoLevel;
   byte caliberLevel;
   int armorLevel;
   int credits;
   int lives;
   int armor;
   int maxArmor;
   int shield;
   int invincibleTimer;
   /**
    * The tank's moving speed in px a tick.
    */
   int weaponLevel;
   /**
    * The speed of the tank's shots in px a tick.
    */
   int shotSpeed;
   /**
    * How many more shots than one may fly at once.
    */
   int secondaryLevel;
   int specialCount;
   int totalScore;
   int hudTick;
   boolean ready;
   boolean facingRight;
   boolean moving;
   short startX;
   short startY;

   public Hud(GameScene scene) {
      this.scene = scene;
      this.width = 22;
      this.height = 22;
      if(hudImages == null) {
         hudImages = scene.loadByteRecords("smoke.dat");
         hudFrames = scene.loadNestedBytes("smokeseq.dat");
      }
   }

   /**
    * Puts the tank at the foot of the map, beside the base where the stage has one.
    */
   public void initStage(byte stage) {
      int x = this.scene.camera.mapWidth / 2 - this.width / 2;
      for(int index = 0; this.scene.props != null && index < this.scene.props.length; ++index) {
         if(this.scene.props[index].type == 8) {
            x = Math.min(this.scene.props[index].x + 48, this.scene.camera.mapWidth - this.width);
         }
      }

      this.startX = (short)x;
      this.startY = (short)this.scene.camera.mapHeight;
      this.respawn();
      this.armor = 2;
      this.maxArmor = 2;
      this.weaponLevel = 6;
      this.shotSpeed = 10;
      this.specialCount = 1;
      this.shield = 0;
      this.invincibleTimer = 0;
      this.ready = true;
   }

   private void respawn() {
      this.posX = this.startX;
      this.posY = this.startY;
      this.dir = this.nextDir = 2;
      this.state = this.nextState = 1;
      this.stateTime = 0;
      this.moving = false;
   }

   public void setMode(byte mode) {
      this.stateTime = 0;
      this.nextState = mode;
   }

   public void handleGameKey(int key) {
      if(this.state == 10) {
         return;
      }

      switch(key) {
      case 1:
      case GameCanvas.KEY_2:
         this.drive((byte)2);
         break;
      case 2:
      case GameCanvas.KEY_8:
         this.drive((byte)3);
         break;
      case 3:
      case GameCanvas.KEY_4:
         this.drive((byte)0);
         break;
      case 4:
      case GameCanvas.KEY_6:
         this.drive((byte)1);
         break;
      case 5:
      case GameCanvas.KEY_5:
         this.fire();
         break;
      case GameCanvas.KEY_STAR:
         if(this.specialCount > 0) {
            --this.specialCount;
            Entities.spawn(Entities.effects, 25, Camera.viewX, Camera.viewY + Camera.viewHeight, 0, 0, 0, 0, false, 0);
            Entities.spawn(Entities.effects, 25, Camera.viewX + Camera.viewWidth / 2, Camera.viewY + Camera.viewHeight + 50, 0, 0, 0, 0, false, 0);
         }
      }
   }

   /**
    * A released arrow or 2/8/4/6 stops the tank.
    */
   public void handleKey(int key) {
      switch(key) {
      case 1:
      case 2:
      case 3:
      case 4:
      case GameCanvas.KEY_2:
      case GameCanvas.KEY_4:
      case GameCanvas.KEY_6:
      case GameCanvas.KEY_8:
         this.moving = false;
      }
   }

   private void drive(byte direction) {
      this.dir = this.nextDir = direction;
      this.facingRight = direction == 1;
      this.moving = true;
   }

   /**
    * The shot leaves the muzzle, the middle of the tank's front edge.
    */
   private void fire() {
      if(Entities.playerShots.size() > this.secondaryLevel) {
         return;
      }

      int x = this.posX + this.width / 2 - 2;
      int y = this.posY - this.height / 2 + 2;
      switch(this.dir) {
      case 0:
         x = this.posX - 4;
         break;
      case 1:
         x = this.posX + this.width;
         break;
      case 2:
         y = this.posY - this.height;
         break;
      case 3:
         y = this.posY + 4;
      }

      Entities.spawn(Entities.playerShots, 0, x, y, 4, 4, this.dir, this.shotSpeed, true, 0);
      SoundManager.playSound(3);
   }

   public void update() {
      ++this.hudTick;
      if(this.state != this.nextState) {
         this.state = this.nextState;
         this.stateTime = 0;
      }

      if(this.invincibleTimer > 0) {
         --this.invincibleTimer;
      }

      if(this.state == 10) {
         // Destroyed: after a while the tank comes back at its start, or the game is lost.
         if(++this.stateTime == 20) {
            if(this.lives > 0) {
               this.respawn();
               this.armor = this.maxArmor;
               this.invincibleTimer = 40;
            } else if(GameCanvas.screen == 7) {
               GameCanvas.setScreenResult((byte)21, false);
            }
         }
      } else if(this.moving) {
         this.move();
      }
   }

   /**
    * Walls and the map's edges stop the tank flush against them.
    */
   private void move() {
      Camera camera = this.scene.camera;
      int step = this.weaponLevel;
      switch(this.dir) {
      case 0:
         if(camera.isFreeX(this.posX - step, this.posY, this.width, this.height, true, null, false, (byte)0xF)) {
            this.posX = (short)Math.max(0, this.posX - step);
         } else {
            this.posX = (short)Camera.left;
         }
         break;
      case 1:
         if(camera.isFreeX(this.posX + step, this.posY, this.width, this.height, false, null, false, (byte)0xF)) {
            this.posX = (short)Math.min(camera.mapWidth - this.width, this.posX + step);
         } else {
            this.posX = (short)(Camera.right - this.width);
         }
         break;
      case 2:
         if(camera.isFreeY(this.posX, this.posY - step, this.width, this.height, true, null, false, (byte)0xF)) {
            this.posY = (short)Math.max(this.height, this.posY - step);
         } else {
            this.posY = (short)(Camera.top + this.height);
         }
         break;
      case 3:
         if(camera.isFreeY(this.posX, this.posY + step, this.width, this.height, false, null, false, (byte)0xF)) {
            this.posY = (short)Math.min(camera.mapHeight, this.posY + step);
         } else {
            this.posY = (short)Camera.bottom;
         }
      }
   }

   /**
    * The tank from image 80, one 22 px frame a direction; it blinks while invincible.
    */
   public void draw() {
      if(this.state == 10 || this.invincibleTimer > 0 && this.hudTick % 2 == 0) {
         return;
      }

      ImageBank.enqueueImage(80, this.posX, this.posY, this.dir * this.width, 0, this.width, this.height, 36, (byte)0, 99);
   }
}
