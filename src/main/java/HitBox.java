/**
 * A box for ImageBank.findHitBox, y being its bottom edge.
 */
public class HitBox {
   int x;
   int y;
   int width;
   int height;
}
