/*
 * Stand-in for the Processing Sound library's SoundFile, which no package registry serves.
 * It holds only the members that the sketch calls. The file is read from the sketch's data folder
 * and decoded with javax.sound.sampled; it plays through a Clip where the machine has an audio
 * line, and without one nothing sounds while isPlaying() still follows the file's length.
 */
package processing.sound;

import java.io.IOException;
import java.io.InputStream;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import processing.core.PApplet;

public class SoundFile {
  PApplet parent;
  float durationMillis; // decoded length at rate 1
  Clip clip; // null where the machine has no audio line
  float endMillis = -1; // sketch time at which the current play ends
  boolean looping = false;

  public SoundFile(PApplet parent, String path) {
    this.parent = parent;
    try (InputStream input = parent.createInput(path)) {
      if (input == null) {
        throw new IOException("not found");
      }
      AudioInputStream source = AudioSystem.getAudioInputStream(input);
      AudioFormat format = source.getFormat();
      AudioFormat pcm = new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, false);
      byte[] samples = AudioSystem.getAudioInputStream(pcm, source).readAllBytes();
      durationMillis = 1000f * samples.length / pcm.getFrameSize() / pcm.getFrameRate();
      clip = openClip(pcm, samples);
    } catch (IOException | UnsupportedAudioFileException | IllegalArgumentException e) {
      throw new RuntimeException("SoundFile: cannot read " + path + ": " + e.getMessage(), e);
    }
  }

  static Clip openClip(AudioFormat format, byte[] samples) {
    try {
      Clip clip = AudioSystem.getClip();
      clip.open(format, samples, 0, samples.length);
      return clip;
    } catch (LineUnavailableException | IllegalArgumentException e) {
      return null;
    }
  }

  /** Plays once from the start at the volume last set. */
  public void play() {
    start(1);
  }

  public void play(float rate, float amp) {
    amp(amp);
    start(rate);
  }

  void start(float rate) {
    looping = false;
    endMillis = parent.millis() + durationMillis / rate;
    if (clip != null) {
      setControl(FloatControl.Type.SAMPLE_RATE, clip.getFormat().getSampleRate() * rate);
      clip.stop();
      clip.setFramePosition(0);
      clip.start();
    }
  }

  public void loop() {
    looping = true;
    if (clip != null) {
      clip.loop(Clip.LOOP_CONTINUOUSLY);
    }
  }

  /** 0 is silent and 1 full volume. */
  public void amp(float amp) {
    setControl(FloatControl.Type.MASTER_GAIN, 20 * (float) Math.log10(amp));
  }

  /** -1 is left, 0 the middle and 1 right. */
  public void pan(float pan) {
    if (!setControl(FloatControl.Type.PAN, pan)) {
      setControl(FloatControl.Type.BALANCE, pan);
    }
  }

  /**
   * This stub works out isPlaying() from the sketch clock and the file's length, even with no
   * audio line. The library reports its actual playback.
   */
  public boolean isPlaying() {
    return looping || parent.millis() < endMillis;
  }

  boolean setControl(FloatControl.Type type, float value) {
    if (clip == null || !clip.isControlSupported(type)) {
      return false;
    }
    FloatControl control = (FloatControl) clip.getControl(type);
    control.setValue(Math.max(control.getMinimum(), Math.min(control.getMaximum(), value)));
    return true;
  }
}
