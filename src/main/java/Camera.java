import javax.microedition.lcdui.Graphics;

/**
 * The stage's map and the view onto it. The map is a grid of 24 px cells read from
 * "map<stage>.dat"; a cell's bits say what it blocks: 1 a rail (the train passes it, tanks don't),
 * 2 a wall. A mover passes a cell whose bits don't meet its mask.
 */
public final class Camera {
   public static final int CELL = 24;
   static int viewX;
   static int viewY;
   static int viewWidth;
   static int viewHeight;
   static byte[] enemyTypes;
   static byte[] killsByType;
   /**
    * Set by a blocked isFreeX/isFreeY: the free limit in the direction of travel.
    */
   static int left;
   static int right;
   static int top;
   static int bottom;
   static boolean locked;
   static int anchorY;
   GameScene scene;
   int mapWidth;
   int mapHeight;
   Actor focus;
   short[][] cells;
   private int firstCol;
   private int lastCol;
   private int firstRow;
   private int lastRow;

   public Camera(short width, short height, GameScene scene) {
      viewWidth = width;
      viewHeight = height;
      this.scene = scene;
   }

   public static void setPosition(int x, int y) {
      viewX = x;
      viewY = y;
   }

   public void reset() {
      setPosition(0, 0);
   }

   public void loadMap(byte stage) {
      this.cells = this.scene.loadShortTable("map" + stage + ".dat");
      this.mapWidth = this.cells[0].length * CELL;
      this.mapHeight = this.cells.length * CELL;
      ImageBank.loadMapImagesFromFiles(new String[]{"rail", "wall"}, 1);
   }

   /**
    * Finds the blocking cells met by the box, remembering the outermost columns and rows among
    * them. Cells outside the map block nothing.
    */
   private boolean blocked(int x, int y, int width, int height, byte mask) {
      this.firstCol = this.firstRow = Integer.MAX_VALUE;
      this.lastCol = this.lastRow = Integer.MIN_VALUE;
      int fromRow = Math.max(0, floorCell(y - height));
      int toRow = Math.min(this.cells.length - 1, floorCell(y - 1));
      int fromCol = Math.max(0, floorCell(x));
      int toCol = Math.min(this.cells[0].length - 1, floorCell(x + width - 1));
      for(int row = fromRow; row <= toRow; ++row) {
         for(int col = fromCol; col <= toCol; ++col) {
            if((this.cells[row][col] & mask) != 0) {
               this.firstCol = Math.min(this.firstCol, col);
               this.lastCol = Math.max(this.lastCol, col);
               this.firstRow = Math.min(this.firstRow, row);
               this.lastRow = Math.max(this.lastRow, row);
            }
         }
      }

      return this.lastCol >= 0;
   }

   private static int floorCell(int value) {
      return value >= 0 ? value / CELL : (value - CELL + 1) / CELL;
   }

   public boolean isFreeX(int x, int y, int width, int height, boolean towardLeft, Object other, boolean flag, byte mask) {
      if(!this.blocked(x, y, width, height, mask)) {
         return true;
      }

      if(towardLeft) {
         left = (this.lastCol + 1) * CELL;
      } else {
         right = this.firstCol * CELL;
      }

      return false;
   }

   public boolean isFreeY(int x, int y, int width, int height, boolean towardUp, Object other, boolean flag, byte mask) {
      if(!this.blocked(x, y, width, height, mask)) {
         return true;
      }

      if(towardUp) {
         top = (this.lastRow + 1) * CELL;
      } else {
         bottom = this.firstRow * CELL;
      }

      return false;
   }

   /**
    * Queues the ground and the rail and wall tiles in view, under every sprite.
    */
   public void draw(Graphics g) {
      ImageBank.enqueueShapeBool((byte)1, viewX, viewY, viewWidth, viewHeight, true, 20, 0x3a4a2a, 1);
      int toRow = Math.min(this.cells.length - 1, floorCell(viewY + viewHeight));
      int toCol = Math.min(this.cells[0].length - 1, floorCell(viewX + viewWidth));
      for(int row = Math.max(0, floorCell(viewY)); row <= toRow; ++row) {
         for(int col = Math.max(0, floorCell(viewX)); col <= toCol; ++col) {
            if(this.cells[row][col] != 0) {
               ImageBank.enqueueImage(200 + this.cells[row][col] - 1, col * CELL, row * CELL, 0, 0, CELL, CELL, 20, (byte)0, 2);
            }
         }
      }
   }
}
