/*
 * Loads seven sound clips from the /sound/ resources into a shared static array of Players and
 * exposes static methods to play, stop and close them by index. The constructor must run first:
 * until it does, every slot is null and the play and stop calls fail silently inside their catch
 * blocks. soundFiles and mimeTypes are paired by index with players, so all three must stay the
 * same length. playSound keeps a single clip audible by stopping every other player before
 * starting the chosen one.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager{
  
  static String soundFiles[]={"4.mid","bomb.wav","123.mid","shoot2.wav","home.wav","shoot3.wav","menu.wav"};  
  static String mimeTypes[]={"audio/midi","audio/x-wav","audio/midi","audio/x-wav","audio/x-wav","audio/x-wav","audio/x-wav"};  
  private static Player players[]=new Player[7];
  static boolean soundEnabled=true;
  static boolean musicEnabled=true;
  static VolumeControl vc;
  static int volume=100;
    // 初始化所有声音播放
    public SoundManager() {
      InputStream is;
      for (int i = 0; i < players.length; i++)
      {
        is = getClass().getResourceAsStream("/sound/" + soundFiles[i]);
        // If the resource is missing or creation fails, players[i] stays null; the stop methods
        // absorb that, and releasePlayers passes over it.
        try
        {
          // 创建一个 Player
          players[i] = Manager.createPlayer(is, mimeTypes[i]);
          // 初始化 Player
          players[i].realize();
          // 预取资源，使得 Player 达到开始就绪状态
          players[i].prefetch();
          // 设置 Player 播放循环次数为 1
          players[i].setLoopCount(1);
          if(i==2){
            // Per MMAPI, -1 loops without end, so clip 2 repeats until it is stopped.
            players[i].setLoopCount(-1);
          }else{
            players[i].setLoopCount(1);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    /**
     * 音乐停止播放
     * @param i int
     */
    public static final void stopSound(int i) {
      try {
        // 停止播放
        players[i].stop();
      } catch (Exception e) {}
    }

    /**
     * 音乐停止所有播放
     */
    public static final void stopAll() {
      for (int i = 0; i < players.length; i++)
      {
        stopSound(i);
      }
    }

    /**
     * 播放指定音乐
     * @param i int
     */
    public static void playSound(int i) {
      if(!soundEnabled)
        return;
      // If clip 3 is playing, playSound(1) stops it, and every other player, before starting clip
      // 1.
      stopAll();
      // 开始播放
      try {
        players[i].start();
      } catch (Exception e) {}
    }

    /**
     * Unlike playSound, this leaves exClip in whatever state it is in and does not start it.
     */
    public static final void stopOthers(int exClip) {
      for (int i = 0; i < players.length; i++) {
        if (i == exClip) {
          continue;
        }
        stopSound(i);
      }
    }

    public static final void releasePlayers() {
      for (int i = 0; i < players.length; i++)
        if (players[i] != null)
          players[i].close();
    }
  }
