import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;

/**
 * Starts the real MIDlet in MicroEmulator's Headless host, in this JVM, and drives its canvas
 * from the test: the MIDlet's own repaint timer is stopped so that every paint is the test's.
 */
public abstract class GameTest {
   static GameCanvas canvas;
   static Graphics graphics;

   @BeforeClass
   public static void startMIDlet() throws Exception {
      if(GameMIDlet.instance == null) {
         org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", "GameMIDlet", "--propertiesjad", "GameMIDlet.jad"});
         GameMIDlet.instance.thread.stop();
         GameMIDlet.instance.thread.join();
         canvas = GameCanvas.instance;
         canvas.serviceRepaints();
         // The canvas leaves the display, so that the emulator paints it no more.
         Display.getDisplay(GameMIDlet.instance).setCurrent(new Form(""));
         graphics = Image.createImage(240, 320).getGraphics();
      }
   }

   static void paint(int times) {
      for(int index = 0; index < times; ++index) {
         canvas.paint(graphics);
      }
   }

   /**
    * Paints until the screen is the one given, at most limit times.
    */
   static void paintUntil(int screen, int limit) {
      for(int index = 0; index < limit && GameCanvas.screen != screen; ++index) {
         canvas.paint(graphics);
      }
   }

   static void key(int code) {
      canvas.keyPressed(code);
      canvas.keyReleased(code);
   }

   /**
    * The texts that one paint draws.
    */
   static String paintedText() {
      Arrays.fill(ImageBank.queueText, null);
      paint(1);
      return Arrays.toString(ImageBank.queueText);
   }

   static void show(int screen) {
      GameCanvas.setScreen((byte)screen);
   }

   /**
    * Loads the stage as the game does, through the loading screen and the mission box, to play.
    */
   static void playStage(int stage) {
      GameScene.stage = (byte)stage;
      canvas.resetStats();
      show(6);
      paintUntil(25, 100);
      paint(15);
      key(5);
      paintUntil(7, 30);
      paint(1);
   }

   /**
    * Stage 0 on an open map, with no enemies coming.
    */
   static GameScene quietStage() {
      playStage(0);
      GameScene world = canvas.world;
      world.camera.cells = new short[14][12];
      world.enemies = new Enemy[10];
      world.enemiesSpawned = world.maxEnemies;
      Entities.effects.removeAllElements();
      Entities.enemyShots.removeAllElements();
      return world;
   }
}
