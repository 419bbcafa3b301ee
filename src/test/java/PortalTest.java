/*
 * Catches the texts MicroEmulator shows when the MIDlet asks the device to open an address, and
 * checks that buying a pack and the portal screen each produce one and end the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * A pack is bought through the portal, more games open the portal; either way the phone is
 * asked to open the address (MicroEmulator shows it) and the game exits.
 */
public class PortalTest extends GameTest {
   /**
    * Holds up to four shown texts; offer drops a text rather than block when the queue is full.
    */
   static final BlockingQueue<String> shown = new ArrayBlockingQueue<String>(4);

   static {
      Message.addListener(new MessageListener() {
         public void showMessage(int level, String title, String text, Throwable throwable) {
            shown.offer(text);
         }
      });
   }

   @Test
   public void buyingAPackAsksThePhoneToOpenItsPortalAddressAndExits() throws Exception {
      // Exiting clears GameMIDlet.instance, so the instance is kept here and put back for the
      // second half.
      GameMIDlet midlet = GameMIDlet.instance;
      show(2);
      show(34);
      paint(1);
      key(4);
      key(4);
      key(4);
      key(3);
      assertEquals(1, GameCanvas.frame);
      key(6);
      // poll waits up to five seconds for the request text.
      assertEquals("MIDlet requests that the device handle the following URL: http://portal.example/buy?pack=1&chargeMethod=S&feeType=F&brand=NOKIA&series=N7610", shown.poll(5, TimeUnit.SECONDS));
      assertNull(GameMIDlet.instance);
      GameMIDlet.instance = midlet;

      show(29);
      paint(2);
      assertEquals("MIDlet requests that the device handle the following URL: http://portal.example", shown.poll(5, TimeUnit.SECONDS));
      assertNull(GameMIDlet.instance);
   }
}
