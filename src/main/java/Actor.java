/**
 * What every moving thing on the map shares: the enemies and the player's tank. posY is the
 * bottom edge of the box (see ImageBank.rectsOverlap). Directions: 0 left, 1 right, 2 up, 3 down.
 */
public class Actor {
   short posX;
   short posY;
   short width;
   short height;
   byte kind;
   byte dir;
   byte nextDir;
   byte state;
   byte nextState;
   int stateTime;
   int animFrame;
   int flip;
   byte[] sequence;
   boolean facingLeft;
}
