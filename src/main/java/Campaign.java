/**
 * The trial, the purchases and the shop. flags is saved whole in record store "HJ"
 * (GameScene.saveState): 0 and 1 the two purchases that open the full game, 2 survival opened,
 * 3 to 10 shop items, 11 the trial played. An offer (screen 99) is answered by the operator's
 * billing (screen 112).
 */
public final class Campaign {
   static byte[] flags = new byte[12];
   /**
    * The item on offer.
    */
   static int mode;
   /**
    * Set by the offer's confirm key: the next paint of 99 asks the billing.
    */
   static boolean busy;
   static final int PAGE = 40;
   static final String[] offers = new String[]{
      "开启完整游戏(一)：购买后可以继续挑战后面的关卡。",
      "开启完整游戏(二)：购买后可以挑战全部关卡。",
      "生存挑战尚未开启，通关后即可挑战。",
      "",
      "全部强化：坦克移动更快、可同时发射更多炮弹、装甲加厚。",
      "补给包一。",
      "补给包二。",
      "补给包三。",
      "高速引擎：坦克移动更快。",
      "连发炮管：可同时发射更多炮弹。",
      "加厚装甲：装甲增加到4。",
      "试玩关卡：免费体验第一关。"};
   String[] levels = new String[]{"游戏包一", "游戏包二", "游戏包三"};
   String[] entries = new String[]{"全部强化", "补给包一", "补给包二", "补给包三", "高速引擎", "连发炮管", "加厚装甲"};
   int cursor;
   int count;
   boolean paid;
   GameScene world;

   public Campaign(GameScene world) {
      this.world = world;
      world.loadState();
   }

   public static void startLevel(int item) {
      mode = item;
      busy = false;
      GameCanvas.campaign.cursor = 0;
      GameCanvas.campaign.count = pages(offers[item]);
      GameCanvas.setScreen((byte)99);
   }

   private static int pages(String text) {
      return Math.max(1, (text.length() + PAGE - 1) / PAGE);
   }

   /**
    * Item n is used up.
    */
   public static void update(int item) {
      flags[item] = 0;
   }

   /**
    * Paints the offer (99), or, once its confirm key was pressed, charges it and shows the answer.
    */
   public void open() {
      if(busy) {
         busy = false;
         this.paid = SmsBilling.charge(mode);
         if(this.paid) {
            flags[mode] = 1;
            try {
               this.world.saveState();
            } catch (Exception e) {
            }
         }

         this.cursor = 0;
         this.count = pages(this.answer());
         GameCanvas.setScreen((byte)112);
         return;
      }

      this.drawPage(offers[mode]);
      ImageBank.enqueueDoubleText("返回", 200 + Camera.viewX, 315 + Camera.viewY, 36, 15790335, 2003, Camera.viewX, Camera.viewY, 240, 320);
   }

   private String answer() {
      return this.paid ? "购买成功，谢谢！" : "购买未成功，请稍后再试。";
   }

   /**
    * Paints the billing's answer (112).
    */
   public void reset() {
      ImageBank.enqueueShapeBool((byte)1, Camera.viewX, Camera.viewY, 240, 320, true, 20, 0, 0);
      this.drawPage(this.answer());
   }

   private void drawPage(String text) {
      GameCanvas.entering = false;
      GameCanvas.leaving = false;
      ImageBank.enqueueShapeBool((byte)1, Camera.viewX + 10, Camera.viewY + 80, 220, 160, true, 20, 16770492, 2000);
      GameCanvas.instance.drawWrappedText(text.substring(this.cursor * PAGE, Math.min(text.length(), (this.cursor + 1) * PAGE)), Camera.viewX + 120, Camera.viewY + 100, 220);
      ImageBank.enqueueText((byte)4, (this.cursor + 1) + "/" + this.count, Camera.viewX + 120, Camera.viewY + 230, 33, 0, 2002, Camera.viewX, Camera.viewY, 240, 320);
      ImageBank.enqueueDoubleText("确定", 5 + Camera.viewX, 315 + Camera.viewY, 36, 15790335, 2003, Camera.viewX, Camera.viewY, 240, 320);
   }

   /**
    * Leaves the offer or the answer for where the offer came from: play for shop items, else the
    * main menu.
    */
   public void confirm() {
      GameCanvas.setScreen((byte)(mode >= 4 && mode <= 10 ? 7 : 2));
   }

   /**
    * The trial: stage 0 as a new game.
    */
   public void activate() {
      GameScene.stage = 0;
      SoundManager.playSound(6);
      GameCanvas.setScreen((byte)6);
   }

   public void select() {
      GameCanvas.frame = 0;
   }

   /**
    * Paints the shop list (120) over the scene, the selected entry (GameCanvas.frame) in red.
    */
   public void enter() {
      this.drawList("商城", this.entries, "确定", Camera.viewX, Camera.viewY);
   }

   /**
    * Paints the packs on sale (34).
    */
   public void draw(int x, int y) {
      ImageBank.enqueueShapeBool((byte)1, x, y, 240, 320, true, 20, 0, 0);
      this.drawList("购买游戏包", this.levels, "购买", x, y);
   }

   private void drawList(String title, String[] names, String confirm, int x, int y) {
      GameCanvas.entering = false;
      GameCanvas.leaving = false;
      ImageBank.enqueueShapeBool((byte)1, x + 20, y + 40, 200, 60 + names.length * 25, true, 20, 0x202040, 2000);
      ImageBank.enqueueDoubleText(title, x + 120, y + 50, 17, 16777215, 2003, x, y, 240, 320);
      for(int index = 0; index < names.length; ++index) {
         ImageBank.enqueueDoubleText(names[index], x + 120, y + 85 + index * 25, 17, index == GameCanvas.frame ? 16711680 : 16777215, 2003, x, y, 240, 320);
      }

      ImageBank.enqueueDoubleText(confirm, 5 + x, 315 + y, 36, 15790335, 2003, x, y, 240, 320);
      ImageBank.enqueueDoubleText("返回", 200 + x, 315 + y, 36, 15790335, 2003, x, y, 240, 320);
   }
}
