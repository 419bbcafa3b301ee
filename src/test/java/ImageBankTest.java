import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The drawing helpers in ImageBank: text, letter strips and lines land where they are asked.
 */
public class ImageBankTest extends GameTest {

   @Test
   public void textLettersAndLinesDrawWhereTheyAreAsked() {
      // centred text shows on both sides of its centre
      Image image = Image.createImage(240, 40);
      Graphics g = image.getGraphics();
      g.setColor(0);
      g.fillRect(0, 0, 240, 40);
      ImageBank.drawTwoToneText(g, "MMMMMMMM", 120, 0, 0xFFFFFF, 0xFFFFFF);
      int[] left = new int[110 * 40];
      image.getRGB(left, 0, 110, 10, 0, 110, 40);
      boolean drawn = false;
      for(int index = 0; index < left.length; ++index) {
         drawn |= (left[index] & 0xFFFFFF) != 0;
      }
      assertTrue(drawn);

      // letters come from the image asked for, and a line reaching the screen from below is kept
      Camera.viewX = 0;
      Camera.viewY = 0;
      int count = ImageBank.queueCount;
      ImageBank.drawLetters(37, "AB", 10, 50, 20, 26);
      assertEquals(count + 2, ImageBank.queueCount);
      assertEquals(37, ImageBank.queueImageId[ImageBank.queueOrder[count + 1]]);
      ImageBank.enqueueLine(10, 500, 10, 100, 0, 0xFFFFFF, 1);
      assertEquals(count + 3, ImageBank.queueCount);
   }
}
