import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The constructor sets instance, starts the timer thread and shows the canvas, so exitApp and run
 * depend on a constructed MIDlet.
 */
public class GameMIDlet extends MIDlet implements Runnable
{
  //参数保存
  String[] properties=new String[5];
  //机型标志（Term 属性的首字母）
  char carrierCode=0;
  //计时，用于统计每次重画花费的时间
  long nowTime;
  byte Com_State;
  static GameMIDlet instance;
  static short delay=80;
  Thread thread;
  GameCanvas canvas;

    public GameMIDlet()
    {
        // 定义该程序的入口
        instance = this;
        // 绑定一个 GameCanvas 的实例
        canvas = new GameCanvas();
        // 设置默认时间间隔为 80
        delay = 80;
        // 运行一个定时器处理线程，主要用来定时重画屏幕
        thread = new Thread(this);
        // 开启定时器
        thread.start();
        // 获取当前范例的屏幕显示对象
        Display display = Display.getDisplay(this);
        // 把 GameCanvas 的实例对象设为需要显示的对象
        display.setCurrent(canvas);
    }

    /**
   * 开始显示范例
   */
  public void startApp()
  {}

  /**
   * 暂停范例的显示
   */
  public void pauseApp()
  {}

  /**
   * 摧毁范例
   * @param flag boolean
   */
  public void destroyApp(boolean flag)
  {
  }

  /**
   * 关闭游戏
   */
  public static void exitApp()
  {
    instance.destroyApp(true);
    instance.notifyDestroyed();
    // After this, instance is null, so a second exitApp call would fail.
    instance = null;
  }

  // 定时器处理线程
  public void run()
  {
    // This loop ends once exitApp has let the MIDlet go, and any exception is swallowed, so one
    // failed repaint or interrupted sleep does not stop the timer. Because sleep always uses
    // delay, frames are spaced at least delay ms apart.
    while (instance == this)
    {
      try
      {
        nowTime = System.currentTimeMillis();
        // 重画屏幕显示内容
        canvas.repaint();
        // 程序花费的时间
        nowTime = System.currentTimeMillis() - nowTime;
        // 清理内存
        System.gc();
        // 暂停对应的时间
        thread.sleep(delay);
      }
      catch (Exception e)
      {}
    }
  }

  //跳转到默认页面
  public void openHomePage() {

      try{
      // 执行连接
      this.platformRequest("http://portal.example");
      // The app exits only if platformRequest returns; if it throws, the app keeps running.
      this.exitApp();
      }catch(Throwable error){
      error.printStackTrace();
   }
  }
  
 //手动购买
  public void purchase(int feeType){
   properties[0]=getAppProperty("Term");
   properties[2]=getAppProperty("index0");
   properties[3]=getAppProperty("index1");
   properties[4]=getAppProperty("index2");
  
    //手动购买，先根据机型对品牌做个简单判断，再执行计费流程
  carrierCode=properties[0].charAt(0);
  if(carrierCode=='N')
    properties[1]="NOKIA";
  else if(carrierCode=='E'||carrierCode=='C'||carrierCode=='L'||carrierCode=='V')
    properties[1]="MOTO";
  else{
    // Checked before K and S, so a Term starting with K or S and ending in K1 maps to MOTO. If
    // nothing matches, properties[1] keeps its previous value.
    if(properties[0].endsWith("K1"))
      properties[1]="MOTO";
    else if(carrierCode=='K'||carrierCode=='S')
      properties[1]="SONYERICSSON";
  }
  
  try{
      // 执行连接
      switch(feeType){
        case 0:
          this.platformRequest("http://portal.example"+properties[2]+"&chargeMethod=S&feeType=F&brand="+properties[1]+"&series="+properties[0]);
          break;
        case 1:
          this.platformRequest("http://portal.example"+properties[3]+"&chargeMethod=S&feeType=F&brand="+properties[1]+"&series="+properties[0]);
          break;
        case 2:
          this.platformRequest("http://portal.example"+properties[4]+"&chargeMethod=S&feeType=F&brand="+properties[1]+"&series="+properties[0]);
          break;
        default:
          break;
      }

      this.exitApp();
   }catch(Throwable error){
      error.printStackTrace();
   }
}

}
