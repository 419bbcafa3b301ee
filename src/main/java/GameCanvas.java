/*
 * Runs every screen of the game from one static state machine. paint switches on `screen` to a
 * per-screen draw method, and keyPressed switches on the same value to move between screens. Most
 * screens follow the same phases using the entering and leaving flags: entry work, then endEnter,
 * steady drawing, then beginExit, and finally a leaving branch that calls setScreen. Draw methods
 * mostly add items to ImageBank's queue, and flushSprites sorts that queue by depth and draws it
 * at the end of every paint. The constructor loads the text table, builds the GameScene and
 * SaveData, restores saved progress into the scene, and only then creates the Campaign.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen state is kept in static fields, so the static helpers setScreen, setScreenResult,
 * showMessage, beginExit and endEnter can change it without a reference to the canvas; instance is
 * set to the canvas the constructor builds.
 */
public final class GameCanvas extends Canvas {
   /**
    * The drawing code below writes the literals 240 and 320 directly rather than these constants,
    * so changing these values alone does not resize any layout.
    */
   public static final short WIDTH = 240;
   public static final short HEIGHT = 320;
   public static final int SCREEN_WIDTH = 240;
   public static final int SCREEN_HEIGHT = 320;
   protected static final Font font;
   // 罗列出各种静态界面及状态，如游戏开场，菜单等。
   public static final int STATE_1 = 1;
   public static final int STATE_2 = 2;
   public static final int STATE_3 = 3;
   public static final int STATE_4 = 4;
   public static final int STATE_6 = 6;
   public static final int STATE_7 = 7;
   public static final int STATE_5 = 5;
   public static final int STATE_11 = 11;
   /**
    * Key codes for the numeric keypad. keyPressed matches KEY_2, KEY_4, KEY_5, KEY_6 and KEY_8
    * next to the small key numbers, and drawStaticMessage feeds KEY_0 back into keyPressed as a
    * synthetic press.
    */
   public static final byte KEY_0 = 48;
   public static final byte KEY_1 = 49;
   public static final byte KEY_2 = 50;
   public static final byte KEY_3 = 51;
   public static final byte KEY_4 = 52;
   public static final byte KEY_5 = 53;
   public static final byte KEY_6 = 54;
   public static final byte KEY_7 = 55;
   public static final byte KEY_8 = 56;
   public static final byte KEY_9 = 57;
   public static final byte KEY_STAR = 42;
   public static final byte KEY_POUND = 35;
   public static final byte STATE_30 = 30;
   public static final byte STATE_31 = 31;
   public static final byte STATE_32 = 32;
   public static final byte SCREEN_ZERO = 0;
   public static final byte SCREEN_ONE = 1;
   public static final byte SCREEN_TWO = 2;
   public static final byte SCREEN_THREE = 3;
   public static final byte SCREEN_FOUR = 4;
   public static final byte SCREEN_FIVE = 5;
   public static final byte SCREEN_SIX = 6;
   public static final byte SCREEN_SEVEN = 7;
   public static final byte SCREEN_EIGHT = 8;
   public static final byte SCREEN_NINE = 9;
   public static final byte SCREEN_TEN = 10;
   public static final byte SCREEN_TWENTY = 20;
   public static final byte SCREEN_TWENTY_ONE = 21;
   public static final byte SCREEN_ELEVEN = 11;
   public static final byte SCREEN_TWELVE = 12;
   public static final byte SCREEN_THIRTEEN = 13;
   public static final byte SCREEN_FOURTEEN = 14;
   public static final byte SCREEN_FIFTEEN = 15;
   public static final byte SCREEN_SIXTEEN = 16;
   public static final byte SCREEN_SEVENTEEN = 17;
   public static final byte SCREEN_EIGHTEEN = 18;
   public static final byte SCREEN_NINETEEN = 19;
   public static final byte SCREEN_TWENTY_FIVE = 25;
   public static final byte SCREEN_TWENTY_SIX = 26;
   public static final byte SCREEN_TWENTY_SEVEN = 27;
   public static final byte SCREEN_TWENTY_EIGHT = 28;
   public static final byte SCREEN_TWENTY_NINE = 29;
   public static final byte SCREEN_THIRTY = 30;
   public static final byte SLOT_ZERO = 0;
   public static final byte SLOT_ONE = 1;
   public static final byte SLOT_TWO = 2;
   public static final byte SLOT_THREE = 3;
   public static final byte SLOT_FOUR = 4;
   public static byte pendingState;
   /**
    * Id of the current screen, the value both paint and keyPressed switch on. The static block
    * starts it at 31, the first timed splash.
    */
   static byte screen;
   /**
    * Written by setScreen, setScreenResult and showMessage before they switch. Text pages,
    * settings and the screen-18 menu return to it when closed.
    */
   static byte previousScreen;
   /**
    * Per-screen tick counter that every screen change sets back to 0. Several screens use it as
    * their own state instead: the page number on 4 and 5, the on/off parity on 10, the level index
    * on 34 and the entry index on 120.
    */
   static int frame;
   /**
    * Selected row on menu screens 2, 3 and 13, and the selected upgrade (0 to 3) on screen 27.
    */
   static int menuIndex;
   /**
    * Set by every screen change and cleared by endEnter or by a screen's own code. keyPressed
    * ignores every key while this flag or leaving is set.
    */
   static boolean entering;
   static boolean leaving;
   static String statusText;
   static String[] menuTitles;
   /**
    * Text table filled by loadStrings. Each entry is one block of lines; drawTextPages uses
    * element 0 as the page title and the rest as body lines.
    */
   static String[][] strings;
   public static final byte ITEM_ZERO = 0;
   public static final byte ITEM_ONE = 1;
   public static final byte ITEM_TWO = 2;
   public static final byte ITEM_THREE = 3;
   public static final byte ITEM_FOUR = 4;
   public static final byte ITEM_FIVE = 5;
   public static final byte ITEM_SIX = 6;
   public static final byte ITEM_SEVEN = 7;
   public static final byte ITEM_EIGHT = 8;
   public static final byte ITEM_NINE = 9;
   public static final byte ITEM_TEN = 10;
   public static final byte ITEM_ELEVEN = 11;
   public static final byte ITEM_TWELVE = 12;
   public static final byte ITEM_THIRTEEN = 13;
   public static final byte ITEM_FOURTEEN = 14;
   public static final byte ITEM_FIFTEEN = 15;
   public static final byte ITEM_SIXTEEN = 16;
   public static final byte ITEM_SEVENTEEN = 17;
   public static final byte ITEM_EIGHTEEN = 18;
   public static final byte ITEM_NINETEEN = 19;
   public static final byte ITEM_TWENTY = 20;
   public static final byte ITEM_TWENTY_ONE = 21;
   public static final byte ITEM_TWENTY_TWO = 22;
   public static final byte ITEM_TWENTY_THREE = 23;
   /**
    * Parallel arrays that drawMenuScreen rebuilds on entry. menuIds picks the button image row for
    * each row of the menu, and menuActions holds the screen that row opens; action 6 also gets the
    * level-start handling in the leaving branch.
    */
   byte[] menuActions = null;
   byte[] menuIds = null;
   static int scrollX;
   static int scrollY;
   static SoundManager soundManager;
   GameScene world;
   SaveData save;
   static GameCanvas instance;
   public static final byte MODE_ONE = 1;
   public static boolean stageWon;
   static Campaign campaign;
   /**
    * Hold counter for drawStageResult after the banner stops moving. Only showMessage sets it back
    * to 0.
    */
   static byte waitTicks;
   /**
    * Selects the power-up image (67 plus this value) and the text in drawMessageDialog. Only 0 to
    * 9 have text.
    */
   static byte messageIndex;
   /**
    * Half-size step of the briefing box animation: 240 / (10 * 2) gives 12 frames to open the
    * box to full screen width.
    */
   int boxStep = 10;
   byte[][] tileData = null;
   byte[][] tileMap = null;
   Image image1 = null;
   Image image2 = null;
   private static final String[] EMPTY_STRINGS = new String[0];
   /**
    * Number of pages in the text block now shown. drawTextPages writes it on every paint, and
    * keyPressed reads it to stop the page number at the last page.
    */
   private int pageCount;
   private final byte frameLimit = 40;
   /**
    * Set by a key press that is accepted and cleared by every key release.
    */
   static boolean keyDown;
   /**
    * Set by showNotify when returning to a paused game. drawPlay and drawFadeOut turn it into
    * screen 8, and painting screen 8 clears it.
    */
   boolean pendingPause = false;
   /**
    * musicSet and sfxSet are written by the help screen (19), the screen-18 menu and showNotify.
    */
   boolean musicSet;
   boolean sfxSet;
   boolean resumed;
   /**
    * Toggled left and right on screen 18. On confirm it chooses whether musicSet or sfxSet is set,
    * and screen 19 sets it together with musicSet.
    */
   boolean pauseChoice;
   boolean[] unlocked;
   /**
    * Score at which each rank ends, equal to 1500 times n squared for n from 1 to 13 (for example
    * 1500 times 9 gives 13500). levelFromScore turns a score into a rank from 0 to 12.
    */
   int[] scoreThresholds;
   /**
    * Five best scores, highest first, kept in that order by insertRecord.
    */
   int[] records;
   /**
    * Source rectangles of four values each, grouped by sprite sheet. drawUpgrades draws group 0
    * from image 51, group 1 from image 81, group 2 from image 92, group 3 from image 77 and group
    * 4 from image 90.
    */
   short[][][] spriteRects;
   /**
    * The three upgrade arrays are indexed by menuIndex in the order engine, ammo, caliber and
    * armor, the same order as the level array in the price formula.
    */
   String[] upgradeNames;
   int[] upgradeCosts;
   int[] upgradeMax;

   static {
      // Font.getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_SMALL). drawWrappedText also measures line
      // width with this font.
      font = Font.getFont(0, 0, 8);
      // The game starts on splash screen 31, which then leads through 32 to screen 1.
      screen = 31;
      previousScreen = 30;
      frame = 0;
      menuIndex = 0;
      entering = true;
      leaving = false;
      statusText = "";
      scrollX = 0;
      scrollY = 0;
      soundManager = new SoundManager();
      stageWon = false;
      waitTicks = 0;
      messageIndex = 0;
   }
   /**
    * Order matters: loadProgress writes into world.player and reads from save, so both must exist
    * first, and Campaign is given the fully built world.
    */
   public GameCanvas() {
	   this.scoreThresholds = new int[]{1500, 6000, 13500, 24000, 37500, 54000, 73500, 96000, 121500, 150000, 181500, 216000, 253500};
	      this.records = new int[5];
	      this.spriteRects = new short[][][]{{{0, 0, 16, 17}, {16, 0, 20, 20}, {0, 20, 33, 25}}, {{0, 0, 66, 66}, {66, 0, 42, 42}, {66, 42, 42, 42}}, {{0, 0, 30, 30}, {0, 30, 30, 30}, {0, 60, 30, 31}, {0, 90, 30, 30}, {0, 120, 30, 30}, {30, 0, 30, 30}, {30, 30, 30, 30}, {30, 60, 30, 30}, {30, 90, 30, 30}, {30, 120, 30, 30}}, {{0, 0, 30, 41}, {30, 0, 37, 45}, {66, 0, 36, 39}, {102, 0, 34, 37}, {0, 45, 43, 37}, {43, 45, 40, 37}, {83, 39, 32, 43}, {115, 37, 35, 45}, {0, 82, 31, 43}, {31, 82, 34, 44}, {65, 82, 42, 35}, {107, 82, 46, 37}, {0, 126, 44, 26}, {44, 126, 46, 21}, {90, 126, 43, 25}, {0, 152, 44, 21}, {44, 152, 43, 29}, {87, 152, 47, 23}, {0, 181, 37, 44}, {37, 181, 47, 44}}, {{0, 0, 9, 11}, {9, 0, 9, 11}}};
	      this.upgradeNames = new String[]{"动力引擎", "子弹承载量", "火炮口径", "装甲"};
	      this.upgradeCosts = new int[]{10000, 10000, 10000, 10000};
	      // The price factor for an upgrade is the current level minus this cap, never below 0.
	      // For example, engine level 7 gives 7 - 5 = 2, so a price of 20000, while ammo level 0
	      // gives 0 - (-1) = 1.
	      this.upgradeMax = new int[]{5, -1, 9, 1};

      this.setFullScreenMode(true);
      instance = this;
      // Runs once, because strings is static and loadStrings returns early when it is already
      // filled.
      this.loadStrings();
      this.world = new GameScene(240, 320);
      this.save = new SaveData();
      this.loadProgress();
      campaign = new Campaign(this.world);
   }

   /**
    * Every screen change goes through here or one of its variants, so per-screen counters, menu
    * selection and scroll always restart at zero. previousScreen lets the text pages and settings
    * return to whoever opened them.
    */
   public static void setScreen(byte next) {
      frame = 0;
      menuIndex = 0;
      entering = true;
      leaving = false;
      previousScreen = screen;
      screen = next;
      scrollX = 0;
      scrollY = 0;
   }

   /**
    * Same reset as setScreen. It also stores stageWon, which drawStageResult reads to choose
    * the banner row and the next screen.
    */
   public static void setScreenResult(byte next, boolean won) {
      frame = 0;
      menuIndex = 0;
      entering = true;
      leaving = false;
      previousScreen = screen;
      screen = next;
      scrollX = 0;
      scrollY = 0;
      stageWon = won;
   }

   /**
    * Starts a screen's leaving phase. frame restarts at 0 so exit animations count from zero, and
    * keys stay ignored until the screen calls setScreen.
    */
   public static void beginExit() {
      leaving = true;
      frame = 0;
   }

   /**
    * Ends a screen's entering phase. Screens call it once their entry work is done, and keys are
    * accepted from then on.
    */
   public static void endEnter() {
      entering = false;
      frame = 0;
   }

   private void onInit() {
   }

   /**
    * paint fills the screen black and moves the camera to 0,0 before calling this. frame reaches 8
    * on the eighth paint, and only then are progress saved, sound turned off and the app closed,
    * so the first seven paints show only black.
    */
   private void drawExit(Graphics var1) {
      ++frame;
      if(frame > 7) {
         this.saveProgress();
         SoundManager.soundEnabled = false;
         GameMIDlet.exitApp();
      }

   }

   /**
    * Draws var5 horizontal lines starting at (var2, var3), each var4 pixels wide plus the end
    * pixel. Red rises every other row and green and blue rise every row, each stopping at its cap
    * var9, var10 or var11. For example, 10 rows starting from (0,0,0) with caps of 255 end with a
    * last row of (5,9,9).
    */
   public void drawGradient(Graphics var1, int var2, int var3, int var4, int var5, int var6, int var7, int var8, int var9, int var10, int var11) {
      int var12 = var6;
      int var14 = var7;
      int var15 = var8;

      for(int var13 = 0; var13 < var5; ++var13) {
         var1.setColor(var12, var14, var15);
         var1.drawLine(var2, var3 + var13, var2 + var4, var3 + var13);
         if(var13 % 2 == 0) {
            var12 = Math.min(var9, var12 + 1);
         }

         var14 = Math.min(var10, var14 + 1);
         var15 = Math.min(var11, var15 + 1);
      }

   }

   /**
    * The rectangle starts at the camera view origin, which matches callers that have translated
    * the Graphics by the negated view.
    */
   public void fillScreen(Graphics var1, int var2) {
      var1.setColor(var2);
      var1.fillRect(Camera.viewX, Camera.viewY, 240, 320);
   }

   /**
    * var2 and var3 receive the view position but the body reads Camera.viewX and Camera.viewY
    * directly.
    */
   private void drawMenuScreen(Graphics var1, int var2, int var3) {
      int var4;
      if(entering) {
         this.world.moved();
         SoundManager.playSound(2);
         // Until the first briefing has been confirmed, which sets Campaign.flags[11], the main
         // menu has an extra first row (id 11) that starts level 11.
         if(screen == 2) {
            if(Campaign.flags[11] == 0) {
               this.menuIds = new byte[]{11, 0, 1, 2, 3, 4, 5, 9, 10};
               this.menuActions = new byte[]{6, 6, 6, 10, 4, 5, 14, 29, 34};
            } else {
               this.menuIds = new byte[]{0, 1, 2, 3, 4, 5, 9, 10};
               this.menuActions = new byte[]{6, 6, 10, 4, 5, 14, 29, 34};
            }
         } else if(screen == 3) {
            this.menuIds = new byte[]{6, 7, 3, 2, 5};
            this.menuActions = new byte[]{7, 2, 4, 10, 14};
         } else if(screen == 13) {
            this.menuIds = new byte[]{7, 5};
            this.menuActions = new byte[]{2, 14};
         }

         endEnter();
      } else if(leaving) {
         this.world.moved();
         // Action 6 starts play, and it first checks the campaign flags: a level whose flag is
         // still 0 is started through Campaign.startLevel instead of opening the loading screen.
         if(this.menuActions[menuIndex] == 6) {
            this.resetStats();
            if(Campaign.flags[11] == 0) {
               switch(menuIndex) {
               case 0:
                  Campaign.startLevel(11);
                  return;
               case 1:
                  if(Campaign.flags[0] == 0) {
                     Campaign.startLevel(0);
                     return;
                  }

                  if(Campaign.flags[1] == 0) {
                     Campaign.startLevel(1);
                     return;
                  }

                  // When both flags 0 and 1 are set, this row loads stage 0. It returns straight
                  // after switching, so sound 6 is not played on this path.
                  GameScene.stage = 0;
                  setScreen(this.menuActions[menuIndex]);
                  return;
               case 2:
                  if(Campaign.flags[2] == 0) {
                     Campaign.startLevel(2);
                     return;
                  }

                  // The row is set to stage 6 and then falls through to the common switch below,
                  // which opens loading screen 6 and plays sound 6.
                  GameScene.stage = 6;
                  break;
               default:
                  break;
               }
            } else {
               // With flags[11] set, the extra first row is gone, so row 0 takes the checks that
               // row 1 has above, and the only other row with action 6 takes the flags[2] check.
               if(menuIndex == 0) {
                  if(Campaign.flags[0] == 0) {
                     Campaign.startLevel(0);
                     return;
                  }

                  if(Campaign.flags[1] == 0) {
                     Campaign.startLevel(1);
                     return;
                  }

                  GameScene.stage = 0;
                  setScreen(this.menuActions[menuIndex]);
                  return;
               }

               if(Campaign.flags[2] == 0) {
                  Campaign.startLevel(2);
                  return;
               }

               GameScene.stage = 6;
            }
         }

         setScreen(this.menuActions[menuIndex]);
         SoundManager.playSound(6);
      } else {
         for(var4 = 0; var4 < this.menuIds.length; ++var4) {
            // Rows are placed 25 px apart starting 80 px below the view top. The nine-row main
            // menu therefore puts its last button at y = 80 + 8 * 25 = 280.
            this.drawMenuButton(Camera.viewX + 20, Camera.viewY + 160 - 80 + var4 * 25, this.menuIds[var4], 10, menuIndex == var4);
         }

         if(screen == 2) {
            ImageBank.enqueueImageFrame(95, Camera.viewX + 120, Camera.viewY + 10, 3, (byte)0, 15);
         }

         ImageBank.enqueueImageFrame(52, Camera.viewX, Camera.viewY, 20, (byte)0, 0);
         this.drawBackButton(0);
      }
   }

   /**
    * var3 chooses one of twelve rectangles stacked vertically in the button image, so every
    * menuIds value must be between 0 and 11. var5 switches to the larger selected sheet (92 px
    * wide) and moves it 7 px right.
    */
   public void drawMenuButton(int var1, int var2, int var3, int var4, boolean var5) {
      int[][] var7 = null;
      byte var6 = -1;
      if(var5) {
         var7 = new int[][]{{0, 0, 92, 18}, {0, 19, 92, 18}, {0, 38, 92, 18}, {0, 57, 92, 18}, {0, 76, 92, 18}, {0, 95, 92, 18}, {0, 114, 92, 18}, {0, 133, 92, 18}, {0, 151, 92, 18}, {0, 169, 92, 19}, {0, 188, 92, 18}, {0, 207, 92, 21}};
         var6 = 56;
      } else {
         var7 = new int[][]{{0, 0, 67, 14}, {0, 15, 67, 14}, {0, 30, 67, 14}, {0, 45, 67, 14}, {0, 60, 67, 14}, {0, 75, 67, 14}, {0, 90, 67, 14}, {0, 105, 67, 14}, {0, 120, 67, 14}, {0, 134, 67, 14}, {0, 148, 67, 14}, {0, 163, 67, 15}};
         var6 = 55;
      }

      ImageBank.enqueueImageInts(var6, var1 + (var5?7:0), var2, var7[var3], 20, (byte)0, var4);
   }

   /**
    * The intro animation plays while drawRow returns false and the world is rendered behind it.
    * The first steady paint starts the exit at once, and the leaving paint moves to the next stage
    * number and opens loading screen 6.
    */
   private void drawPlayIntro(Graphics var1) {
      if(entering) {
         ++frame;
         if(ImageBank.drawRow(var1, Camera.viewX, Camera.viewY, frame, false)) {
            endEnter();
         } else {
            this.world.render(var1, true, true);
         }
      } else if(leaving) {
         GameScene.stage = (byte)(GameScene.stage + 1);
         setScreen((byte)6);
      } else {
         beginExit();
      }

   }

   /**
    * Timed splash screens. Once the tick limit is reached, a synthetic KEY_0 is sent, which moves
    * on exactly as a real key press would (0 to 1, 31 to 32, 32 to 1). entering and leaving are
    * cleared first so keyPressed does not drop that key.
    */
   private void drawStaticMessage(Graphics var1, int var2) {
      entering = false;
      leaving = false;
      switch(var2) {
      case 0:
         // frame is raised before the check, so splash 0 is drawn for 11 paints and the 12th paint
         // sends the key. Splash 31 uses a limit of 20, and splash 32 uses a limit of 12.
         ++frame;
         if(frame < 12) {
            this.fillScreen(var1, 16777215);
            ImageBank.enqueueImageFrame(98, 120, 160, 3, (byte)0, 20);
         } else {
            this.keyPressed(KEY_0);
         }
         break;
      case 31:
         ++frame;
         if(frame < 20) {
            this.fillScreen(var1, 16777215);
            ImageBank.enqueueImageFrame(57, 120, 160, 3, (byte)0, 20);
            break;
         }

         this.keyPressed(KEY_0);
         break;
      case 32:
         ++frame;
         if(frame < 12) {
            this.fillScreen(var1, 16777215);
            ImageBank.enqueueImageFrame(27, 120, 160, 3, (byte)0, 20);
            break;
         }

         this.keyPressed(KEY_0);
         break;
      default:
         break;
      }

   }

   public void paint(Graphics var1) {
      // Shared tick used for blinking and for alternating animation frames, such as the prompt on
      // screen 1 and the sprites in drawUpgrades.
      GameScene.frameCount++;
      var1.setFont(font);
      switch(screen) {
      case 0:
         this.drawStaticMessage(var1, 0);
         break;
      case 1:
         // Screen 1 and the exit screen move the camera to the origin instead of translating, so
         // their fixed coordinates are screen coordinates.
         Camera.setPosition(0, 0);
         this.drawPressAnyKey(var1);
         break;
      case 2:
      case 3:
      case 13:
         // Screens that draw at Camera.viewX or viewY plus an offset translate by the negated view
         // first, so those positions land on the visible area.
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawMenuScreen(var1, Camera.viewX, Camera.viewY);
         break;
      case 4:
         this.fillScreen(var1, 0);
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawTextPages(var1, 0);
         break;
      case 5:
         this.fillScreen(var1, 0);
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawTextPages(var1, 1);
         break;
      case 6:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawLoading(var1);
         break;
      case 7:
         this.drawPlay(var1);
         break;
      case 8:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.fillScreen(var1, 0);
         var1.setColor(16777215);
         // Draws straight to the Graphics, so str.txt must hold at least three blocks. This case
         // clears entering without endEnter, and clears pendingPause so the pause is not forced
         // again.
         var1.drawString(strings[2][0], Camera.viewX + 120, Camera.viewY + 160, 17);
         ImageBank.enqueueDoubleText("返回", 200 + Camera.viewX, 315 + Camera.viewY, 36, 15790335, 111, Camera.viewX, Camera.viewY, 240, 320);
         entering = false;
         this.pendingPause = false;
         break;
      case 9:
         var1.translate(-Camera.viewX, -Camera.viewY);
         break;
      case 10:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawSettings(var1);
         break;
      case 11:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.world.render(var1, false, false);
         this.drawResultsCheck(var1);
         break;
      case 12:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawPlayStart(var1);
         break;
      case 14:
         this.fillScreen(var1, 0);
         Camera.setPosition(0, 0);
         this.drawExit(var1);
         break;
      case 15:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawLoseScreen();
         break;
      case 16:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawPlayIntro(var1);
         break;
      case 17:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawSurvivalResult(var1);
         break;
      case 18:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawPauseMenu(var1);
         break;
      case 19:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawHelpMenu(var1);
         break;
      case 20:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawTally(var1);
         break;
      case 21:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawStageResult(var1, stageWon);
         break;
      case 25:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawBriefing(var1, GameScene.stage);
         break;
      case 26:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawMessageDialog(var1, messageIndex);
         break;
      case 27:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawUpgrades(var1);
         break;
      case 28:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.drawConfirmShop(var1);
         break;
      case 29:
         // The frame guard makes openHomePage run only on the first paint after this screen is
         // entered.
         if(frame == 0) {
            GameMIDlet.instance.openHomePage();
         }

         ++frame;
         break;
      case 30:
         this.drawSoundPrompt(var1);
         break;
      case 31:
         this.drawStaticMessage(var1, 31);
         break;
      case 32:
         this.drawStaticMessage(var1, 32);
         break;
      case 34:
         var1.translate(-Camera.viewX, -Camera.viewY);
         campaign.draw(Camera.viewX, Camera.viewY);
         break;
      case 99:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.fillScreen(var1, 0);
         campaign.open();
         break;
      case 112:
         var1.translate(-Camera.viewX, -Camera.viewY);
         campaign.reset();
         break;
      case 120:
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.world.render(var1, true, true);
         campaign.enter();
         break;
      default:
         break;
      }

      // Runs after every screen. Whatever was queued is drawn here, on top of anything drawn
      // straight to the Graphics during the same paint.
      this.flushSprites(var1);
   }

   public void drawStageResult(Graphics var1, boolean var2) {
      entering = false;
      leaving = false;
      // The banner slides down 10 px per paint and stops once var4 reaches 160, which takes 16
      // paints. It then waits until waitTicks passes 20.
      int var4 = frame * 10;
      // The won flag picks the source row: y 0 when won and y 32 when lost, each 106 by 32 pixels.
      ImageBank.enqueueImage(63, Camera.viewX + 120, Camera.viewY + var4, 0, (var2?0:1) * 32, 106, 32, 33, (byte)0, 2200);
      this.world.update(true, true);
      this.world.render(var1, true, true);
      if(var4 < 160) {
         ++frame;
      } else {
         ++waitTicks;
         if(waitTicks > 20) {
            // A win goes on to the tally (20), which gives the stage bonus, and a loss goes to the
            // defeat screen (15).
            if(var2) {
               setScreen((byte)20);
            } else {
               setScreen((byte)15);
            }
         }
      }

   }

   /**
    * Does the same reset as setScreen, aimed at dialog screen 26. It also stores the message index
    * and sets waitTicks back to 0.
    */
   public static void showMessage(byte message) {
      frame = 0;
      menuIndex = 0;
      entering = true;
      leaving = false;
      previousScreen = screen;
      screen = 26;
      scrollX = 0;
      scrollY = 0;
      messageIndex = message;
      waitTicks = 0;
   }

   public void drawMessageDialog(Graphics var1, byte var2) {
      // var7 is the power-up image for this message. var4 = 240 / (10 * 2) = 12 steps, and var6 =
      // 10 px is the growth per step on each side.
      byte var7 = (byte)(67 + var2);
      byte var6 = 10;
      byte var4 = (byte)(240 / (var6 * 2));
      this.world.player.hudTick = 0;
      this.world.render(var1, true, true);
      this.world.update(false, false);
      String var5;
      if(entering) {
         // Three rectangles per step: the main box at depth 2000, a border 3 px wider on each side
         // at 1999, and one shifted 1 px and 4 px larger at 1998. Lower depths are drawn first, so
         // the last one shows only as a 2 px edge beyond the border on the right and bottom.
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - frame * var6, Camera.viewY + 160 - frame * var6, frame * var6 * 2, frame * var6 * 2, true, 20, 16770492, 2000);
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - frame * var6 - 3, Camera.viewY + 160 - frame * var6 - 3, frame * var6 * 2 + 6, frame * var6 * 2 + 6, true, 20, 10447437, 1999);
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - frame * var6 + 1, Camera.viewY + 160 - frame * var6 + 1, frame * var6 * 2 + 4, frame * var6 * 2 + 4, true, 20, 0, 1998);
         // The box is drawn before frame is raised, so it grows through half-sizes 0 to 110 px.
         // endEnter runs when frame reaches 12, and the steady branch then draws it at the full
         // 240 by 240.
         ++frame;
         if(frame == var4) {
            endEnter();
         }
      } else if(leaving) {
         // A key press on this screen starts the exit. The box then shrinks from 12 steps to 0 as
         // frame counts up, and play (screen 7) resumes once frame reaches 12.
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - (var4 - frame) * var6, Camera.viewY + 160 - (var4 - frame) * var6, (var4 - frame) * var6 * 2, (var4 - frame) * var6 * 2, true, 20, 16770492, 2000);
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - (var4 - frame) * var6 - 3, Camera.viewY + 160 - (var4 - frame) * var6 - 3, (var4 - frame) * var6 * 2 + 6, (var4 - frame) * var6 * 2 + 6, true, 20, 10447437, 1999);
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - (var4 - frame) * var6 + 1, Camera.viewY + 160 - (var4 - frame) * var6 + 1, (var4 - frame) * var6 * 2 + 4, (var4 - frame) * var6 * 2 + 4, true, 20, 0, 1998);
         if(frame < var4) {
            ++frame;
         } else {
            setScreen((byte)7);
         }
      } else {
         // At full size the box spans x 0 to 240 and y 40 to 280 around the screen centre.
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - var4 * var6, Camera.viewY + 160 - var4 * var6, var4 * var6 * 2, var4 * var6 * 2, true, 20, 16770492, 2000);
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - var4 * var6 - 3, Camera.viewY + 160 - var4 * var6 - 3, var4 * var6 * 2 + 6, var4 * var6 * 2 + 6, true, 20, 10447437, 1999);
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - var4 * var6 + 1, Camera.viewY + 160 - var4 * var6 + 1, var4 * var6 * 2 + 4, var4 * var6 * 2 + 4, true, 20, 0, 1998);
         var5 = null;
         switch(var2) {
         case 0:
            var5 = "主角的移动速度增加";
            break;
         case 1:
            var5 = "子弹的飞行速度增加";
            break;
         case 2:
            var5 = "修理坦克";
            break;
         case 3:
            var5 = "分数增加1000";
            break;
         case 4:
            var5 = "增加生命";
            break;
         case 5:
            var5 = "增加一次发射子弹的机会";
            break;
         case 6:
            var5 = "使所有敌人10秒内无法移动";
            break;
         case 7:
            var5 = "呼叫后援的飞机支援,轰炸敌人";
            break;
         case 8:
            var5 = "使坦克暂时处于无敌状态";
            break;
         case 9:
            var5 = "修复主基地";
         }

         int var3 = ImageBank.getImage(var7).getWidth();
         int var8 = ImageBank.getImage(var7).getHeight();
         // Only the first third of the image's width is drawn, one of three equal frames placed 5
         // px below the box top. The text starts 10 px plus the image height below that top.
         ImageBank.enqueueImage(var7, Camera.viewX + 120, Camera.viewY + 160 - var4 * var6 + 5, 0, 0, var3 / 3, var8, 17, (byte)0, 2001);
         this.drawWrappedText(var5, Camera.viewX + 120, Camera.viewY + 160 - var4 * var6 + 10 + var8, var4 * var6 * 2);
      }

   }

   /**
    * Same 12-step box as drawMessageDialog, driven by boxStep. Here the growing happens in the
    * steady phase, and the mission text appears only once the box is full size.
    */
   public void drawBriefing(Graphics var1, int var2) {
      // Same 12 steps as the dialog. The entering phase ends at once, so growing happens in the
      // steady branch.
      byte var3 = (byte)(240 / (this.boxStep * 2));
      this.world.render(var1, true, true);
      this.world.update(true, false);
      if(entering) {
         endEnter();
      } else if(leaving) {
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - (var3 - frame) * this.boxStep, Camera.viewY + 160 - (var3 - frame) * this.boxStep, (var3 - frame) * this.boxStep * 2, (var3 - frame) * this.boxStep * 2, true, 20, 16770492, 2000);
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - (var3 - frame) * this.boxStep - 3, Camera.viewY + 160 - (var3 - frame) * this.boxStep - 3, (var3 - frame) * this.boxStep * 2 + 6, (var3 - frame) * this.boxStep * 2 + 6, true, 20, 10447437, 1999);
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - (var3 - frame) * this.boxStep + 1, Camera.viewY + 160 - (var3 - frame) * this.boxStep + 1, (var3 - frame) * this.boxStep * 2 + 4, (var3 - frame) * this.boxStep * 2 + 4, true, 20, 0, 1998);
         if(frame < var3) {
            ++frame;
         } else {
            setScreen((byte)7);
         }
      } else {
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - frame * this.boxStep, Camera.viewY + 160 - frame * this.boxStep, frame * this.boxStep * 2, frame * this.boxStep * 2, true, 20, 16770492, 2000);
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - frame * this.boxStep - 3, Camera.viewY + 160 - frame * this.boxStep - 3, frame * this.boxStep * 2 + 6, frame * this.boxStep * 2 + 6, true, 20, 10447437, 1999);
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 120 - frame * this.boxStep + 1, Camera.viewY + 160 - frame * this.boxStep + 1, frame * this.boxStep * 2 + 4, frame * this.boxStep * 2 + 4, true, 20, 0, 1998);
         // Once frame reaches 12 it stops counting. The title sits at 160 - 12 * 10 + 10 = 50 px,
         // and the objective starts one font height below it.
         if(frame < var3) {
            ++frame;
         } else {
            String var4 = null;
            // Only stages 0 to 14 have an objective; nextStage only returns stages in that range
            // or -1.
            switch(var2) {
            case 0:
               var4 = "消灭所有敌人,并保护主基地不被敌人破坏";
               break;
            case 1:
               var4 = "消灭所有敌人,并保护主基地不被敌人破坏";
               break;
            case 2:
               var4 = "消灭所有敌人,并保护主基地不被敌人破坏";
               break;
            case 3:
               var4 = "消灭所有敌人,并保护主基地不被敌人破坏";
               break;
            case 4:
               var4 = "消灭所有敌人,并保护主基地不被敌人破坏";
               break;
            case 5:
               var4 = "消灭所有敌人,并保护主基地不被敌人破坏";
               break;
            case 6:
               var4 = "消灭敌人的军舰";
               break;
            case 7:
               var4 = "消灭所有敌人,并保护主基地不被敌人破坏";
               break;
            case 8:
               var4 = "消灭所有敌人,并保护主基地不被敌人破坏";
               break;
            case 9:
               var4 = "摧毁敌人的终极武器";
               break;
            case 10:
               var4 = "消灭所有敌人,并保护主基地不被敌人破坏";
               break;
            case 11:
               var4 = "消灭所有敌人,并保护主基地不被敌人破坏";
               break;
            case 12:
               var4 = "消灭所有敌人,并保护主基地不被敌人破坏";
               break;
            case 13:
               var4 = "消灭所有敌人,并保护主基地不被敌人破坏";
               break;
            case 14:
               var4 = "摧毁终极坦克,并要保护主基地不被对方敌人破坏";
            }

            // Until Campaign.flags[11] is set, only the trial title is drawn and no objective
            // text.
            if(Campaign.flags[11] == 0) {
               ImageBank.enqueueText((byte)4, "试玩关卡", 120 + Camera.viewX, 160 + Camera.viewY - frame * this.boxStep + 10, 17, 0, 2001, Camera.viewX, Camera.viewY, 240, 320);
            } else {
               ImageBank.enqueueText((byte)4, "第" + (var2 + 1) + "关任务", 120 + Camera.viewX, 160 + Camera.viewY - frame * this.boxStep + 10, 17, 0, 2001, Camera.viewX, Camera.viewY, 240, 320);
               this.drawWrappedText(var4, 120 + Camera.viewX, 160 + Camera.viewY - frame * this.boxStep + 10 + font.getHeight(), frame * this.boxStep * 2);
            }
         }
      }

   }

   /**
    * var2 picks the bottom-left corner when true and the bottom-right corner when false, 5 px
    * above the bottom edge.
    */
   public void drawFooterText(String var1, boolean var2) {
      if(var2) {
         ImageBank.enqueueText((byte)4, var1, Camera.viewX, Camera.viewY + 320 - 5, 68, 0, 1100, Camera.viewX, Camera.viewY, 240, 320);
      } else {
         ImageBank.enqueueText((byte)4, var1, Camera.viewX + 240, Camera.viewY + 320 - 5, 72, 0, 1100, Camera.viewX, Camera.viewY, 240, 320);
      }

   }

   /**
    * Adds a 34 by 18 slice from the top-left of image 26 at the bottom-left corner of the view, 5
    * px above the bottom edge.
    */
   public void drawBackButton(int var1) {
      ImageBank.enqueueImage(26, Camera.viewX, Camera.viewY + 320 - 5, 0, 0, 34, 18, 36, (byte)0, 100);
   }

   /**
    * Cuts the string into fixed chunks of var2 characters, without regard to words. var2 must be
    * above 0. Text shorter than var2 is returned whole in a single slot.
    */
   private String[] splitLines(String var1, int var2) {
      int var6 = var1.length();
      // One slot more than the number of full chunks. For example, 25 characters in chunks of 10
      // fill "0-9", "10-19" and "20-24". Exactly 20 characters fill two slots and leave the third
      // null, and drawWrappedText stops at that null.
      int var5 = var6 / var2 + 1;
      String[] var8 = new String[var5];
      if(var5 != 1) {
         int var3 = 0;

         for(int var4 = 0; var4 < var6; ++var4) {
            if(var4 % var2 == 0 && var4 != 0) {
               ++var3;
            }

            if(var8[var3] == null) {
               var8[var3] = "";
            }

            var8[var3] = var8[var3] + var1.charAt(var4);
         }
      } else {
         var8[0] = var1;
      }

      return var8;
   }

   public void drawWrappedText(String var1, int var2, int var3, int var4) {
      Font var6 = font;
      int var8 = var6.getHeight();
      // Characters per line are the box width divided by the width of one full-width glyph, minus
      // 2. For example, with a 12 px glyph a 240 px box gives 240 / 12 - 2 = 18 characters.
      String[] var7 = this.splitLines(var1, var4 / var6.charWidth('字') - 2);
      int var9 = var7.length;

      for(int var10 = 0; var10 < var9; ++var10) {
         int var11 = var2;
         int var12 = var3 + var10 * var8;
         // A null slot is the empty tail slot that splitLines leaves when the text fills its
         // chunks exactly.
         if(var7[var10] == null) {
            return;
         }

         // Depth 2002 places the text above the dialog box (2000) and the image (2001).
         ImageBank.enqueueText((byte)4, var7[var10], var11, var12, 17, 0, 2002, Camera.viewX, Camera.viewY, 240, 320);
      }

   }

   /**
    * paint does not translate for screen 30, so the labels are at fixed screen positions.
    * keyPressed turns sound on or off here and then moves to splash 31.
    */
   private void drawSoundPrompt(Graphics var1) {
      entering = false;
      leaving = false;
      this.fillScreen(var1, 16777215);
      ImageBank.enqueueText((byte)4, "是", 0, 310, 68, 0, 1, 0, 0, 240, 320);
      ImageBank.enqueueText((byte)4, "否", 240, 310, 72, 0, 1, 0, 0, 240, 320);
      ImageBank.enqueueText((byte)4, "是否开启音乐", 120, 160, 17, 0, 1, 0, 0, 240, 320);
   }

   private void drawSettings(Graphics var1) {
      if(entering) {
         entering = false;
         // On entry frame holds 0 when sound is on and 1 when it is off, so its parity shows the
         // current setting. Each of keys 1 to 4 adds 1 to flip it, and only a confirm applies it.
         frame = SoundManager.soundEnabled?0:1;
      }

      leaving = false;
      this.fillScreen(var1, 0);
      ImageBank.enqueueText((byte)4, "游戏设置", Camera.viewX + 120, Camera.viewY + 25, 17, 16777215, 10, Camera.viewX, Camera.viewY, 240, 320);
      ImageBank.enqueueText((byte)4, "背景音乐", Camera.viewX + 20, Camera.viewY + 160, 20, 16777215, 10, Camera.viewX, Camera.viewY, 240, 320);
      ImageBank.enqueueText((byte)4, frame % 2 == 0?"开":"关", Camera.viewX + 120 + 10, Camera.viewY + 160, 20, 16711680, 10, Camera.viewX, Camera.viewY, 240, 320);
      ImageBank.enqueueDoubleText("取消", 200 + Camera.viewX, 315 + Camera.viewY, 36, 15790335, 111, Camera.viewX, Camera.viewY, 240, 320);
      ImageBank.enqueueDoubleText("确定", 5 + Camera.viewX, 315 + Camera.viewY, 36, 15790335, 111, Camera.viewX, Camera.viewY, 240, 320);
   }

   /**
    * Fills the screen white until an exit is started, then opens the main menu.
    */
   private void drawIdle(Graphics var1) {
      if(entering) {
         endEnter();
      } else if(leaving) {
         setScreen((byte)2);
      } else {
         this.fillScreen(var1, 16777215);
      }

   }

   /**
    * Screen 12 is only a step that drawResultsCheck passes through: it opens play on its first
    * paint.
    */
   private void drawPlayStart(Graphics var1) {
      setScreen((byte)7);
   }

   private void drawPressAnyKey(Graphics var1) {
      if(entering) {
         endEnter();
      } else if(leaving) {
         setScreen((byte)2);
      }

      // Blinks the prompt by drawing it only on even values of the shared paint tick.
      if(GameScene.frameCount % 2 == 0) {
         ImageBank.enqueueText((byte)4, "按任意键继续", 120, 280, 65, 16777215, 3, 0, 0, 240, 320);
      }

      ImageBank.enqueueImageFrame(59, Camera.viewX, Camera.viewY, 20, (byte)0, 0);
   }

   /**
    * After ten leaving ticks it clears leaving without changing screen, so the next paint takes
    * the steady branch and starts the exit again.
    */
   private void drawCountdown(Graphics var1) {
      if(entering) {
         if(ImageBank.drawRow(var1, Camera.viewX, Camera.viewY, ++frame, false)) {
            endEnter();
         }
      } else if(leaving) {
         ++frame;
         if(frame >= 10) {
            leaving = false;
         }
      } else {
         beginExit();
      }

   }

   private void drawLoading(Graphics var1) {
      ImageBank.enqueueShapeBool((byte)1, Camera.viewX, Camera.viewY, 240, 320, true, 20, 0, 0);
      if(entering) {
         // Entry clears every per-stage counter, list and reference, and releases all images, so a
         // new stage starts from empty state whichever screen opened the loading screen.
         ImageBank.releaseAllImages();
         this.world.activeSpawns = 0;
         this.world.stageCleared = false;
         this.world.player.ready = false;
         this.world.drops = null;
         this.world.pickupCount = 0;
         this.world.props = null;
         this.world.enemies = null;
         this.world.enemiesSpawned = 0;
         this.world.kills = 0;
         this.world.freezeTimer = 0;
         this.world.player.hudTick = 0;
         Camera.locked = false;
         Camera.anchorY = 44;
         this.world.lastProp = null;
         this.world.camera.focus = null;
         Entities.enemyList.removeAllElements();
         Entities.bulletList.removeAllElements();
         Entities.itemList.removeAllElements();
         Entities.playerShots.removeAllElements();
         Entities.enemyShots.removeAllElements();
         Entities.effects.removeAllElements();
         endEnter();
      } else if(leaving) {
         setScreen((byte)25);
      } else {
         // var3 reaches 50 only when frame is 17 or more (17 * 3 = 51), so loading shows for at
         // least 17 ticks even when loadStep finishes sooner.
         int var3 = Math.min(50, frame * 3);
         // The progress bar grows by 240 / 20 = 12 px per tick, so it is full after 20 ticks and
         // grows past the screen width if loadStep needs more.
         int var2 = frame * 240 / 20;
         ImageBank.enqueueShapeBool((byte)1, Camera.viewX, Camera.viewY + 160, var2, 2, true, 20, 16711680, 10);
         // loadStep is the left operand, so it runs on every tick and receives frame before the
         // increment.
         if(this.world.loadStep(frame++) && var3 >= 50) {
            leaving = true;
            frame = 0;
         }
      }

   }

   /**
    * Draws one drawRow step on entry, counts 10 steady ticks, then opens menu 13.
    */
   private void drawWait(Graphics var1) {
      if(entering) {
         ImageBank.drawRow(var1, Camera.viewX, Camera.viewY, frame, false);
         endEnter();
      } else if(leaving) {
         setScreen((byte)13);
      } else {
         ++frame;
         if(frame == 10) {
            beginExit();
         }
      }

   }

   /**
    * Advances the drawRow animation one step per paint until it reports it is finished, then hands
    * over to screen 12.
    */
   private void drawResultsCheck(Graphics var1) {
      if(!ImageBank.drawRow(var1, Camera.viewX, Camera.viewY, frame, true)) {
         ++frame;
      } else {
         setScreen((byte)12);
      }

   }

   private void drawBlackScreen(Graphics var1) {
      this.fillScreen(var1, 0);
   }

   private void drawTextPages(Graphics var1, int var2) {
      String[][] var8 = strings;
      byte var6 = 7;
      // Seven body lines per page, after the title line. pageCount is the number of lines divided
      // by 7, rounded up: 16 entries give 15 lines and (15 + 6) / 7 = 3 pages. Every block needs
      // at least one body line, because a pageCount of 0 would make the modulo below divide by
      // zero.
      this.pageCount = (var8[var2].length - 1 + var6 - 1) / var6;
      // Wraps an out-of-range page number back into 0 to pageCount - 1. keyPressed already keeps
      // it in range, so this only matters when frame arrives from elsewhere.
      if(frame >= this.pageCount || frame < 0) {
         frame = (frame + this.pageCount) % this.pageCount;
      }

      // Page p shows entries p * 7 + 1 to p * 7 + 7; entry 0 is the title.
      int var3 = frame * var6 + 1;
      this.drawBlackScreen(var1);
      var1.setFont(font);
      ImageBank.enqueueDoubleText(strings[var2][0], 121 + Camera.viewX, 5 + Camera.viewY, 17, 15790335, 111, Camera.viewX, Camera.viewY, 240, 320);

      for(int var4 = 0; var4 < var6; ++var4) {
         if(var3 + var4 >= strings[var2].length) {
            break;
         }

         ImageBank.enqueueDoubleText(strings[var2][var3 + var4], Camera.viewX + 10, 40 + var4 * 25 + Camera.viewY, 20, 15790335, 111, Camera.viewX, Camera.viewY, 240, 320);
      }

      // The arrows show that more pages exist: there is no "<<" on the first page and no ">>" on
      // the last.
      if(frame != 0) {
         ImageBank.enqueueDoubleText("<<", 119 + Camera.viewX - 20, 295 + Camera.viewY, 24, 16777215, 111, Camera.viewX, Camera.viewY, 240, 320);
      }

      if(frame != this.pageCount - 1) {
         ImageBank.enqueueDoubleText(">>", 131 + Camera.viewX + 30, 295 + Camera.viewY, 24, 16777215, 111, Camera.viewX, Camera.viewY, 240, 320);
      }

      ImageBank.enqueueDoubleText((frame + 1) + "/" + this.pageCount, 121 + Camera.viewX, 295 + Camera.viewY, 17, 15790335, 111, Camera.viewX, Camera.viewY, 240, 320);
      leaving = false;
      entering = false;
      ImageBank.enqueueDoubleText("返回", 200 + Camera.viewX, 315 + Camera.viewY, 36, 15790335, 111, Camera.viewX, Camera.viewY, 240, 320);
   }

   /**
    * pendingPause forces the paused screen (8).
    */
   private void drawFadeOut(Graphics var1) {
      if(this.pendingPause) {
         screen = 8;
      }

      if(entering) {
         entering = false;
      } else if(!leaving) {
         this.world.render(var1, true, false);
      } else if(leaving) {
         ++frame;
         // Frames 1 to 24 keep rendering the world. After that drawRow runs from step 5 (frame -
         // 20) until it is finished, and then the loading screen opens.
         if(frame > 24) {
            boolean var2 = ImageBank.drawRow(var1, 0, 0, frame - 20, false);
            if(var2) {
               setScreen((byte)6);
            }
         } else {
            this.world.render(var1, true, false);
         }
      }

   }

   /**
    * Input is dropped during entering and leaving transitions. Math.abs folds negative key codes
    * onto the same cases as their positive values.
    */
   public void keyPressed(int var1) {
      if(!leaving && !entering) {
         int var3 = Math.abs(var1);
         keyDown = true;
         switch(screen) {
         // Any key skips splash 0.
         case 0:
            setScreen((byte)1);
            break;
         case 1:
            beginExit();
            break;
         case 2:
         case 3:
         case 13:
            // Up and down move through the menu rows and wrap at both ends.
            switch(var3) {
            case 1:
            case KEY_2:
               if(menuIndex > 0) {
                  --menuIndex;
               } else {
                  menuIndex = this.menuActions.length - 1;
               }
               break;
            case 2:
            case KEY_8:
               if(menuIndex < this.menuActions.length - 1) {
                  ++menuIndex;
               } else {
                  menuIndex = 0;
               }
               break;
            case 5:
            case 6:
            case KEY_5:
               // Confirm only starts the leaving phase. drawMenuScreen acts on the selected row
               // during the next paint.
               frame = 0;
               leaving = true;
               break;
            default:
               break;
            }
            break;
         case 4:
         case 5:
            switch(var3) {
            // Page keys stay within 0 to pageCount - 1 and do not wrap, unlike the menus.
            case 3:
            case KEY_4:
               if(frame > 0) {
                  --frame;
               }
               break;
            case 4:
            case KEY_6:
               if(frame < this.pageCount - 1) {
                  ++frame;
               }
               break;
            case 5:
            case 6:
            case 7:
            case 11:
            case KEY_5:
               menuIndex = 0;
               frame = 0;
               // Both text-page screens return to whichever screen opened them.
               setScreen(previousScreen);
               break;
            default:
               break;
            }
            break;
         case 7:
            // During play every key goes to the scene first, and keys 6 and 7 then also open
            // screen 120 or menu 3.
            this.world.handleStageKey(var3);
            switch(var3) {
            case 6:
               // Screen 120 skips its entering phase so keys work at once, and campaign.select()
               // prepares the list that screen shows.
               setScreen((byte)120);
               entering = false;
               campaign.select();
               break;
            case 7:
               setScreen((byte)3);
               break;
            default:
               break;
            }
            break;
         case 8:
            switch(var3) {
            // Key 7 on the paused screen returns to play through a full screen reset.
            case 7:
               setScreen((byte)7);
               break;
            default:
               break;
            }
            break;
         case 10:
            switch(var3) {
            case 1:
            case 2:
            case 3:
            case 4:
               ++frame;
               break;
            case 5:
            case 6:
            case KEY_5:
               // An even frame means on. This uses the same parity that drawSettings sets on
               // entry.
               if(frame % 2 == 0) {
                  SoundManager.soundEnabled = true;
               } else {
                  SoundManager.soundEnabled = false;
               }
               setScreen(previousScreen);
               break;
            case 7:
               setScreen(previousScreen);
               break;
            default:
               break;
            }
            break;
         case 18:
            switch(var3) {
            case 3:
            case 4:
            case KEY_4:
            case KEY_6:
               this.pauseChoice = !this.pauseChoice;
               break;
            case 5:
            case 6:
            case 7:
            case KEY_5:
               // Confirm sets musicSet or sfxSet depending on pauseChoice, then returns to the
               // screen that opened this one.
               if(this.pauseChoice) {
                  this.musicSet = true;
               } else {
                  this.sfxSet = true;
               }
               setScreen(previousScreen);
               break;
            default:
               break;
            }
            break;
         case 19:
            switch(var3) {
            // Both choices go on to press-any-key (screen 1) and differ only in the two flags.
            case 6:
               this.musicSet = true;
               this.pauseChoice = true;
               setScreen((byte)1);
               break;
            case 7:
               this.musicSet = false;
               this.pauseChoice = false;
               setScreen((byte)1);
               break;
            default:
               break;
            }
            break;
         case 20:
            // Keys are ignored for the first 6 ticks of the tally screen, so the score tally on
            // entry is seen before moving on.
            if(frame > 5) {
               if(this.nextStage(GameScene.stage) >= 0) {
                  GameScene.stage = (byte)this.nextStage(GameScene.stage);
                  // When Campaign.flags[2] is set, the next stage always loads. Otherwise, when
                  // the first briefing is done but flags[1] is not set, play returns to the main
                  // menu, whose level checks run next.
                  if(Campaign.flags[2] == 1) {
                     setScreen((byte)6);
                  } else if(Campaign.flags[11] == 1 && Campaign.flags[1] == 0) {
                     ImageBank.releaseAllImages();
                     setScreen((byte)2);
                  } else {
                     setScreen((byte)6);
                  }
               } else {
                  // A stage with no successor (13 or 14) ends on the survival result screen.
                  setScreen((byte)17);
               }
            }
            break;
         case 21:
            // The stage-result screen moves on by its own timer, so keys only reach the scene.
            this.world.handleStageKey(var3);
            break;
         case 25:
            switch(var3) {
            case 5:
            case 7:
            case KEY_5:
               beginExit();
               // Confirming the first briefing sets Campaign.flags[11] and saves. Save failures are
               // ignored so the screen still exits.
               if(Campaign.flags[11] == 0) {
                  Campaign.flags[11] = 1;

                  try {
                     this.world.saveState();
                  } catch (Exception var4) {
                  }
               }
               break;
            default:
               break;
            }
            break;
         case 26:
            // Any key starts the dialog's shrink animation.
            beginExit();
            break;
         case 27:
            switch(var3) {
            case 3:
            case KEY_4:
               // Upgrade selection wraps through 0 to 3.
               if(--menuIndex < 0) {
                  menuIndex = 3;
               }
               break;
            case 4:
            case KEY_6:
               if(++menuIndex == 4) {
                  menuIndex = 0;
               }
               break;
            case 5:
            case 7:
            case KEY_5:
               // Price = (current level - upgradeMax, at least 0) * upgradeCost for the selected
               // upgrade. It must use the same formula as drawUpgrades, which displays it. The
               // purchase needs credits strictly greater than the price.
               int var5 = Math.max(0, (new int[]{this.world.player.engineLevel, this.world.player.ammoLevel, this.world.player.caliberLevel, this.world.player.armorLevel})[menuIndex] - this.upgradeMax[menuIndex]);
               if(this.world.player.credits > var5 * this.upgradeCosts[menuIndex]) {
                  this.world.player.credits -= var5 * this.upgradeCosts[menuIndex];
                  // The level rises only when the purchase succeeds, and the credits were already
                  // taken before it.
                  switch(menuIndex) {
                  case 0:
                     this.world.player.engineLevel++;
                     break;
                  case 1:
                     this.world.player.ammoLevel++;
                     break;
                  case 2:
                     this.world.player.caliberLevel++;
                     break;
                  case 3:
                     this.world.player.armorLevel++;
                     break;
                  default:
                     break;
                  }
               }
               break;
            // Key 6 leaves the shop and loads the next stage.
            case 6:
               setScreen((byte)6);
               break;
            default:
               break;
            }
            break;
         case 28:
            switch(var3) {
            // Confirm skips the shop and loads the stage, and key 6 opens the upgrade screen 27.
            case 5:
            case 7:
            case KEY_5:
               setScreen((byte)6);
               break;
            case 6:
               setScreen((byte)27);
               break;
            default:
               break;
            }
            break;
         case 30:
            switch(var3) {
            case 5:
            case 6:
            case KEY_5:
               SoundManager.soundEnabled = true;
               setScreen((byte)31);
               break;
            case 7:
               SoundManager.soundEnabled = false;
               setScreen((byte)31);
               break;
            default:
               break;
            }
            break;
         case 31:
            // The same transitions that drawStaticMessage uses, so a key press only shortens the
            // splash.
            setScreen((byte)32);
            break;
         case 32:
            setScreen((byte)1);
            break;
         case 34:
            switch(var3) {
            case 3:
            case KEY_4:
               if(frame > 0) {
                  --frame;
               }
               break;
            case 4:
            case KEY_6:
               // frame is the level index and stays within 0 to levels.length - 1; key 6 passes it
               // to purchase.
               if(frame < campaign.levels.length - 1) {
                  ++frame;
               }
               break;
            case 6:
               GameMIDlet.instance.purchase(frame);
               break;
            case 7:
               setScreen((byte)2);
               break;
            default:
               break;
            }
            break;
         case 99:
            switch(var3) {
            case 3:
            case KEY_4:
               if(campaign.cursor > 0) {
                  --campaign.cursor;
               }
               break;
            case 4:
            case KEY_6:
               if(campaign.cursor < campaign.count - 1) {
                  ++campaign.cursor;
               }
               break;
            case 6:
               // Key 6 works by Campaign.mode: mode 2 returns to the main menu while flags[2] is
               // 0, mode 11 activates the selection, and any other mode marks the campaign busy.
               if(Campaign.mode == 2 && Campaign.flags[2] == 0) {
                  setScreen((byte)2);
                  break;
               }

               if(Campaign.mode == 11) {
                  campaign.activate();
                  break;
               }

               Campaign.busy = true;
               break;
            case 7:
               // Key 7 is ignored while the campaign is busy.
               if(Campaign.busy) {
                  return;
               }

               frame = 0;
               campaign.confirm();
               break;
            default:
               break;
            }
            break;
         case 112:
            switch(var3) {
            case 3:
            case KEY_4:
               if(campaign.cursor > 0) {
                  --campaign.cursor;
               }
               break;
            case 4:
            case KEY_6:
               if(campaign.cursor < campaign.count - 1) {
                  ++campaign.cursor;
               }
               break;
            case 6:
               // Confirm works only with the cursor on the last entry. The phase flags are cleared
               // afterwards so keys keep working whatever confirm did.
               if(campaign.cursor != campaign.count - 1) {
                  return;
               }

               campaign.confirm();
               leaving = false;
               entering = false;
               break;
            default:
               break;
            }
            break;
         case 120:
            switch(var3) {
            case 1:
            case KEY_2:
               // frame is the entry index and wraps at both ends.
               frame = frame == 0 ? campaign.entries.length - 1 : frame - 1;
               break;
            case 2:
            case KEY_8:
               frame = frame == campaign.entries.length - 1 ? 0 : frame + 1;
               break;
            case 5:
            case 6:
            case KEY_5:
               // Entries map to levels starting at 4, so entry 0 starts level 4.
               Campaign.startLevel(frame + 4);
               break;
            case 7:
               setScreen((byte)7);
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }

      }
   }

   /**
    * Stage order. The main path runs 0, 1, 2, 3, 4, 5, 7, 8, 10, 11, 12, 13, and stage 6 leads to
    * 9 and then 14. For example, nextStage(5) is 7, and both 13 and 14 give -1, which ends the
    * run.
    */
   public int nextStage(int stage) {
      byte var2 = -1;
      switch(stage) {
      case 0:
         var2 = 1;
         break;
      case 1:
         var2 = 2;
         break;
      case 2:
         var2 = 3;
         break;
      case 3:
         var2 = 4;
         break;
      case 4:
         var2 = 5;
         break;
      case 5:
         var2 = 7;
         break;
      case 6:
         var2 = 9;
         break;
      case 7:
         var2 = 8;
         break;
      case 8:
         var2 = 10;
         break;
      case 9:
         var2 = 14;
         break;
      case 10:
         var2 = 11;
         break;
      case 11:
         var2 = 12;
         break;
      case 12:
         var2 = 13;
         break;
      case 13:
         var2 = -1;
         break;
      case 14:
         var2 = -1;
      }

      return var2;
   }

   public void resetStats() {
      // Called each time play is started from a menu row, so every new run begins with 3 lives.
      this.world.player.lives = 3;
   }

   public void keyReleased(int var1) {
      int var2 = Math.abs(var1);
      // Key releases reach the scene only on the play and stage-result screens. keyDown is cleared
      // on every release.
      if(screen == 7 || screen == 21) {
         this.world.forwardKey(var2);
      }

      keyDown = false;
   }

   private void flushSprites(Graphics var1) {
      sortSprites();

      // Entries are drawn in sorted order, lowest depth first, so higher depths end up on top.
      for(int var2 = 0; var2 < ImageBank.queueCount; ++var2) {
         ImageBank.drawQueueEntry(var1, ImageBank.queueOrder[var2]);
      }

      // Emptying the queue after each paint keeps one frame's items from being drawn again in the
      // next.
      ImageBank.queueCount = 0;
   }

   // insertion sort of the draw queue by depth
   private static void sortSprites() {
      int var2 = 0;

      int var1;
      // Only the index array queueOrder is reordered. The strict comparison keeps entries of equal
      // depth in the order they were added. For example, depths 2000, 1999 and 1998 end up drawn
      // as 1998, 1999, 2000.
      for(var2 = 1; var2 < ImageBank.queueCount; ++var2) {
         if(ImageBank.queueDuration[ImageBank.queueOrder[var2]] < ImageBank.queueDuration[ImageBank.queueOrder[var2 - 1]]) {
            var1 = ImageBank.queueOrder[var2];
            int var0 = var2 - 1;

            do {
               ImageBank.queueOrder[var0 + 1] = ImageBank.queueOrder[var0];
               --var0;
            } while(var0 >= 0 && ImageBank.queueDuration[var1] < ImageBank.queueDuration[ImageBank.queueOrder[var0]]);

            ImageBank.queueOrder[var0 + 1] = var1;
         }
      }

   }

   /**
    * Returning from screen 8 switches to play (7) for one paint with pendingPause set.
    * drawPlay then puts screen 8 back without a reset, so the pause text appears over a
    * freshly drawn scene. Painting screen 8 clears pendingPause.
    */
   public void showNotify() {
      // A resumed game sets musicSet each time the canvas is shown again.
      if(this.resumed) {
         this.musicSet = true;
      }

      if(screen == 8) {
         setScreen((byte)7);
         this.pendingPause = true;
         this.repaint();
      }

   }

   public void drawPlay(Graphics var1) {
      // On entry the menu images (52, 55, 56) and the back button (26) are released before play
      // starts.
      if(entering) {
         ImageBank.releaseImage(52);
         ImageBank.releaseImage(55);
         ImageBank.releaseImage(56);
         ImageBank.releaseImage(26);
         endEnter();
      } else if(leaving) {
         var1.translate(-Camera.viewX, -Camera.viewY);
         // The leaving phase only advances drawRow; this method does not change screen.
         if(ImageBank.drawRow(var1, Camera.viewX, Camera.viewY, frame++, false)) {
         }
      } else {
         // The scene is updated before the translate and then rendered in view coordinates.
         this.world.update(true, true);
         var1.translate(-Camera.viewX, -Camera.viewY);
         this.world.render(var1, true, true);
      }

      // Applied after drawing, so a resumed pause shows the freshly drawn scene under the pause
      // text.
      if(this.pendingPause) {
         screen = 8;
      }

   }

   public void hideNotify() {
      // Leaving the display during play switches to the paused screen, and showNotify restores it
      // from there.
      if(screen == 7) {
         setScreen((byte)8);
      }

   }

   /**
    * Returns only the pieces that end in a separator; text after the last separator is dropped.
    * For example, "a|b|c" split on '|' from 0 gives ["a", "b"]. var4 trims each piece, which also
    * removes a '\r' before a '\n'.
    */
   public String[] splitString(String var1, char var2, int var3, boolean var4) {
      Vector var5 = new Vector();
      int var7 = 0;
      int var8 = var3;

      int var6;
      for(var6 = 0; (var7 = var1.indexOf(var2, var8)) != -1; ++var6) {
         if(var4) {
            var5.addElement(var1.substring(var8, var7).trim());
         } else {
            var5.addElement(var1.substring(var8, var7));
         }

         var8 = var7 + 1;
      }

      String[] var9 = new String[var5.size()];

      for(var6 = 0; var6 < var9.length; ++var6) {
         var9[var6] = (String)var5.elementAt(var6);
      }

      return var9;
   }

   public void loadStrings() {
      if(strings == null) {
         String var1 = this.readTextResource("str.txt");
         // Splitting starts at index 1, so the first character of the file is never part of a
         // block. An empty or missing file gives an empty table.
         String[] var3 = this.splitString(var1, '|', 1, false);
         int var4 = var3.length;
         strings = new String[var4][];

         for(int var2 = 0; var2 < var4; ++var2) {
            // Each block is split into trimmed lines. A last line with no newline after it is
            // dropped.
            strings[var2] = this.splitString(var3[var2], '\n', 0, true);
         }

      }
   }

   public String readTextResource(String var1) {
      String var2 = "";
      ByteArrayOutputStream var3 = null;
      DataOutputStream var4 = null;

      try {
         var3 = new ByteArrayOutputStream();
         var4 = new DataOutputStream(var3);
         // Reads the resource in 1024-byte chunks and decodes the whole thing as UTF-8 once at the
         // end, so multi-byte characters split across chunks decode correctly.
         byte[] var5 = new byte[1024];
         int var6 = 0;
         InputStream var7 = this.getClass().getResourceAsStream(var1);
         if(var7 != null) {
            while((var6 = var7.read(var5)) > 0) {
               var4.write(var5, 0, var6);
            }

            var5 = var3.toByteArray();
            var2 = new String(var5, "UTF-8");
            var7.close();
         }

         var4.close();
         var3.close();
      } catch (Exception var8) {
         // On any failure the method still returns: "" when decoding has not finished, or the
         // decoded text when only a close call failed.
         System.out.println("getTextByUTF Error:" + var8.toString());
      } finally {
         var3 = null;
         var4 = null;
      }

      return var2;
   }

   private void drawSurvivalResult(Graphics var1) {
      ImageBank.enqueueShapeBool((byte)1, Camera.viewX, Camera.viewY, 240, 320, true, 20, 0, 0);
      // The message depends on flags[2] as it was before this screen set it, so the first
      // completion shows the unlock text and later ones show the restart text.
      if(Campaign.flags[2] == 0) {
         ImageBank.enqueueText((byte)4, "生存挑战开启", Camera.viewX + 120, Camera.viewY + 160, 17, 16777215, 1, Camera.viewX, Camera.viewY, 320, 320);
      } else {
         ImageBank.enqueueText((byte)4, "恭喜通关，请重新开始", Camera.viewX + 120, Camera.viewY + 160, 17, 16777215, 1, Camera.viewX, Camera.viewY, 320, 320);
      }

      // After 10 ticks the screen returns to the main menu, sets flags[2], and saves. Save
      // failures are ignored.
      ++frame;
      if(frame == 10) {
         setScreen((byte)2);
         Campaign.flags[2] = 1;

         try {
            this.world.saveState();
         } catch (Exception var3) {
         }
      }

   }

   private void drawPauseMenu(Graphics var1) {
      if(entering) {
         endEnter();
      } else if(!leaving) {
         this.fillScreen(var1, 0);
      }

   }

   private void drawHelpMenu(Graphics var1) {
      if(entering) {
         endEnter();
      } else if(!leaving) {
         this.fillScreen(var1, 16777215);
      }

   }

   private void drawIcon(int var1, int var2, int var3, int var4, int var5) {
      // Adds row var5 of image 37, each row 65 by 18 pixels. var3 and var4 are passed through to
      // the queue.
      ImageBank.enqueueImage(37, var1, var2, 0, var5 * 18, 65, 18, var3, (byte)0, var4);
   }

   public int levelFromScore(int var1) {
      int var4 = 0;

      // Returns the index of the first threshold above the score. For example, 0 gives 0, 5999
      // gives 1 and 6000 gives 2. Any score of 253500 or more finds none and gives 12, the last
      // index.
      for(int var2 = 0; var2 < this.scoreThresholds.length; ++var2) {
         int var3 = this.scoreThresholds[var2];
         if(var1 < var3) {
            var4 = var2;
            break;
         }

         var4 = this.scoreThresholds.length - 1;
      }

      return var4;
   }

   private void drawTally(Graphics var1) {
      if(entering) {
         // Entry releases every image before the tally images are added.
         ImageBank.releaseAllImages();
      }

      leaving = false;
      ImageBank.enqueueImageFrame(78, Camera.viewX, Camera.viewY, 20, (byte)0, 0);
      // The bonuses are 100 per kill, 100 per pickup, 100 per life left, and a flat 1000, followed
      // by the running score. For example, 12 kills, 3 pickups and 2 lives give 1200 + 300 + 200 +
      // 1000 = 2700.
      int[] var5 = new int[]{this.world.kills * 100, this.world.pickupCount * 100, this.world.player.lives * 100, 1000, this.world.score};

      for(int var2 = 0; var2 < 5; ++var2) {
         int var3 = var5[var2];
         ImageBank.drawNumber(58, var3, Camera.viewX + 148, Camera.viewY + 44 + var2 * 31, 36, 0, 10, false);
         // Bonuses are added to score and credits only on the entry paint, since entering is
         // cleared below. That paint shows the old score, because var5 was built before the
         // adding.
         if(var2 != 4 && entering) {
            this.world.score += var3;
            this.world.player.credits += var3;
         }
      }

      int var4 = this.levelFromScore(this.world.score);
      // The rank badge uses image 0 + rank, and its label is row rank of image 79, 15 px high.
      ImageBank.enqueueImageFrame(0 + var4, Camera.viewX + 100, Camera.viewY + 240, 20, (byte)0, 100);
      ImageBank.enqueueImage(79, Camera.viewX + 140, Camera.viewY + 240, 0, var4 * 15, 39, 15, 20, (byte)0, 101);
      entering = false;
      // frame stops at 50. keyPressed needs it above 5 before leaving the tally.
      if(frame < 50) {
         ++frame;
      }

   }

   private void drawLoseScreen() {
      ImageBank.enqueueShapeBool((byte)1, Camera.viewX, Camera.viewY, 240, 320, true, 20, 0, 0);
      ImageBank.enqueueText((byte)4, "你失败了,请再接再厉", Camera.viewX + 120, Camera.viewY + 160, 65, 16777215, 1, Camera.viewX, Camera.viewY, 240, 320);
      ++frame;
      // After 10 ticks it opens menu 13, whose two rows lead to screens 2 and 14.
      if(frame == 10) {
         setScreen((byte)13);
      }

   }

   public void saveProgress() {
      this.save.score = this.world.score;
      this.save.engineLevel = this.world.player.engineLevel;
      this.save.caliberLevel = this.world.player.caliberLevel;
      this.save.ammoLevel = this.world.player.ammoLevel;
      this.save.credits = this.world.player.credits;
      this.save.armorLevel = this.world.player.armorLevel;
      // Saves the score, credits and all four upgrade levels, the same fields loadProgress
      // restores.
      this.save.write();
   }

   public void loadProgress() {
      this.save.read();
      this.world.score = this.save.score;
      // Engine, caliber and ammo levels are narrowed to byte on load; the armor level is not.
      this.world.player.engineLevel = (byte)this.save.engineLevel;
      this.world.player.caliberLevel = (byte)this.save.caliberLevel;
      this.world.player.ammoLevel = (byte)this.save.ammoLevel;
      this.world.player.credits = this.save.credits;
      this.world.player.armorLevel = this.save.armorLevel;
   }

   public void insertRecord(int var1) {
      // Inserts at the first slot holding a smaller score, so a tie goes below the equal record. A
      // score no higher than all five leaves the list unchanged. For example, inserting 500 into
      // [900, 500, 300, 0, 0] gives [900, 500, 500, 300, 0].
      for(int var2 = 0; var2 < 5; ++var2) {
         int var3 = this.records[var2];
         if(var3 < var1) {
            this.shiftRecords(var1, var2);
            break;
         }
      }

   }

   public void shiftRecords(int var1, int var2) {
      int[] var3 = new int[5];
      // var2 must be between 0 and 4. Entries before var2 are kept, the new score goes at var2,
      // and the rest move down one place, so the old fifth entry is dropped.
      System.arraycopy(this.records, 0, var3, 0, var2);
      var3[var2] = var1;
      System.arraycopy(this.records, var2, var3, var2 + 1, 5 - var2 - 1);
      this.records = var3;
   }

   public void drawUpgrades(Graphics var1) {
      entering = false;
      leaving = false;
      ImageBank.enqueueImageFrame(52, Camera.viewX, Camera.viewY, 20, (byte)0, 0);
      ImageBank.enqueueImageShorts(81, Camera.viewX + 38, Camera.viewY + 44, this.spriteRects[1][0], 3, (byte)0, 1);
      // For each upgrade, three tank frames taken from spriteRects[3]. For example, caliber (2)
      // with a factor of 1 uses var8[2][1] = 7.
      int[][] var8 = new int[][]{{1, 2, 3}, {0, 4, 5}, {6, 7, 8}, {9, 10, 11}};
      // Uses the same formula as the purchase in keyPressed, so it is at least 0. It is capped at
      // 2 to choose one of the three frames in the selected upgrade's row of var8.
      int var5 = Math.max(0, (new int[]{this.world.player.engineLevel, this.world.player.ammoLevel, this.world.player.caliberLevel, this.world.player.armorLevel})[menuIndex] - this.upgradeMax[menuIndex]);
      ImageBank.enqueueImageShorts(77, Camera.viewX + 38, Camera.viewY + 44, this.spriteRects[3][var8[menuIndex][Math.min(var5, 2)]], 3, (byte)0, 1);
      // The two sprites from image 90 alternate between two frames on successive paints, and the
      // left one is flipped.
      ImageBank.enqueueImageShorts(90, Camera.viewX + 38 - 32, Camera.viewY + 44, this.spriteRects[4][GameScene.frameCount % 2], 3, (byte)1, 2);
      ImageBank.enqueueImageShorts(90, Camera.viewX + 38 + 30, Camera.viewY + 44, this.spriteRects[4][GameScene.frameCount % 2], 3, (byte)0, 2);
      ImageBank.enqueueImageFrame(89, Camera.viewX + 240, Camera.viewY, 24, (byte)0, 2);
      ImageBank.enqueueImageShorts(51, Camera.viewX + 240 - 22, Camera.viewY + 320 - 51, this.spriteRects[0][1 + GameScene.frameCount % 2], 3, (byte)0, 2);
      ImageBank.enqueueImageShorts(51, Camera.viewX + 240 - 22, Camera.viewY + 320 - 75, this.spriteRects[0][0], 3, (byte)0, 2);
      // Each of the four upgrade icons uses the larger background (spriteRects[1][2]) and picture
      // k when selected, and spriteRects[1][1] and picture k + 5 otherwise.
      ImageBank.enqueueImageShorts(81, Camera.viewX + 22, Camera.viewY + 127, this.spriteRects[1][1 + (menuIndex == 0?1:0)], 3, (byte)0, 3);
      ImageBank.enqueueImageShorts(92, Camera.viewX + 22, Camera.viewY + 127, this.spriteRects[2][0 + (menuIndex == 0?0:5)], 3, (byte)0, 3);
      ImageBank.enqueueImageShorts(81, Camera.viewX + 66, Camera.viewY + 107, this.spriteRects[1][1 + (menuIndex == 1?1:0)], 3, (byte)0, 3);
      ImageBank.enqueueImageShorts(92, Camera.viewX + 66, Camera.viewY + 107, this.spriteRects[2][1 + (menuIndex == 1?0:5)], 3, (byte)0, 3);
      ImageBank.enqueueImageShorts(81, Camera.viewX + 98, Camera.viewY + 70, this.spriteRects[1][1 + (menuIndex == 2?1:0)], 3, (byte)0, 3);
      ImageBank.enqueueImageShorts(92, Camera.viewX + 98, Camera.viewY + 70, this.spriteRects[2][2 + (menuIndex == 2?0:5)], 3, (byte)0, 3);
      ImageBank.enqueueImageShorts(81, Camera.viewX + 106, Camera.viewY + 26, this.spriteRects[1][1 + (menuIndex == 3?1:0)], 3, (byte)0, 3);
      ImageBank.enqueueImageShorts(92, Camera.viewX + 106, Camera.viewY + 26, this.spriteRects[2][3 + (menuIndex == 3?0:5)], 3, (byte)0, 3);
      ImageBank.enqueueText((byte)4, this.upgradeNames[menuIndex], Camera.viewX + 76, Camera.viewY + 210, 65, 16777215, 1000, Camera.viewX, Camera.viewY, 240, 320);
      ImageBank.drawNumber(58, this.world.player.credits, Camera.viewX + 190, Camera.viewY + 38, 36, 0, 10, false);
      // Shows the price factor and, below it, the price that keyPressed charges: the factor times
      // upgradeCosts.
      ImageBank.drawNumber(58, var5, Camera.viewX + 190, Camera.viewY + 77, 36, 0, 10, false);
      ImageBank.drawNumber(58, var5 * this.upgradeCosts[menuIndex], Camera.viewX + 190, Camera.viewY + 117, 36, 0, 10, false);
      this.drawBackButton(0);
      this.drawBackButton(1);
   }

   public void drawConfirmShop(Graphics var1) {
      entering = false;
      leaving = false;
      ImageBank.enqueueShapeBool((byte)1, Camera.viewX, Camera.viewY, 240, 320, true, 20, 0, 0);
      ImageBank.enqueueText((byte)4, "是否进入商店?", Camera.viewX + 120, Camera.viewY + 160, 17, 16777215, 1, Camera.viewX, Camera.viewY, 240, 320);
      // The yes and no labels sit in the bottom corners. keyPressed on screen 28 decides whether
      // the shop opens or the stage loads.
      ImageBank.enqueueText((byte)4, "是", Camera.viewX, Camera.viewY + 320 - 10, 68, 16777215, 1, Camera.viewX, Camera.viewY, 240, 320);
      ImageBank.enqueueText((byte)4, "否", Camera.viewX + 240, Camera.viewY + 320 - 10, 72, 16777215, 1, Camera.viewX, Camera.viewY, 240, 320);
   }

}
