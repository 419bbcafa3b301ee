package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Stand-in for the handset's JSR-135 media manager (no served package has the media API): its
 * players play MIDI and WAV data through the JDK's javax.sound, and stay silent on a machine that
 * has no sound device.
 */
public final class Manager {
   public static Player createPlayer(InputStream stream, String type) throws IOException {
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      for(int count; (count = stream.read(buffer)) > 0; ) {
         data.write(buffer, 0, count);
      }

      return new SoundPlayer(data.toByteArray(), "audio/midi".equals(type));
   }
}

final class SoundPlayer implements Player {
   private final byte[] data;
   private final boolean midi;
   private int loops = 1;
   private Sequencer sequencer;
   private Clip clip;

   SoundPlayer(byte[] data, boolean midi) {
      this.data = data;
      this.midi = midi;
   }

   public void realize() {
      try {
         if(this.midi) {
            this.sequencer = MidiSystem.getSequencer();
            this.sequencer.open();
            this.sequencer.setSequence(new ByteArrayInputStream(this.data));
         } else {
            this.clip = AudioSystem.getClip();
            this.clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(this.data)));
         }
      } catch (Exception noSoundDevice) {
         this.sequencer = null;
         this.clip = null;
      }
   }

   public void prefetch() {
   }

   /**
    * -1 loops for ever.
    */
   public void setLoopCount(int count) {
      this.loops = count;
   }

   public void start() {
      if(this.sequencer != null) {
         this.sequencer.setTickPosition(0);
         this.sequencer.setLoopCount(this.loops < 0 ? Sequencer.LOOP_CONTINUOUSLY : this.loops - 1);
         this.sequencer.start();
      }

      if(this.clip != null) {
         this.clip.setFramePosition(0);
         this.clip.loop(this.loops < 0 ? Clip.LOOP_CONTINUOUSLY : this.loops - 1);
      }
   }

   public void stop() {
      if(this.sequencer != null) {
         this.sequencer.stop();
      }

      if(this.clip != null) {
         this.clip.stop();
      }
   }

   public void close() {
      if(this.sequencer != null) {
         this.sequencer.close();
      }

      if(this.clip != null) {
         this.clip.close();
      }
   }
}
