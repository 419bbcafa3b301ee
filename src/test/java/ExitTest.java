import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Exit saves score, levels and credits, turns the sound off and ends the MIDlet and its timer.
 */
public class ExitTest extends GameTest {

   @Test
   public void exitWritesTheSaveAndEndsTheMIDlet() throws InterruptedException {
      canvas.world.score = 1200;
      canvas.world.player.credits = 300;
      canvas.world.player.engineLevel = 2;
      Thread timer = new Thread(GameMIDlet.instance);
      timer.start();
      show(14);
      paint(8);
      assertNull(GameMIDlet.instance);
      timer.join(1000);
      assertFalse(timer.isAlive());
      assertFalse(SoundManager.soundEnabled);
      SaveData save = new SaveData();
      save.read();
      assertEquals(1200, save.score);
      assertEquals(300, save.credits);
      assertEquals(2, save.engineLevel);
   }
}
