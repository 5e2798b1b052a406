// Stand-in for an audio device (javax.sound.sampled mixer; plain stand-in for the real host: no device exists here).
package dev.standin.sound;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

import net.minecraft.Util;

/**
 * One mixer offering Clips that play silently: they open on the sound's data, start, loop and
 * stop, report their frame position by the stand-in's clock, carry a MASTER_GAIN control and close.
 */
public class SilentMixer implements Mixer {
    /** Every clip opened and not yet closed, in order (the host's `hud` prints them). */
    public static final List<SilentClip> CLIPS = new ArrayList<>();
    private static final Mixer.Info INFO = new Mixer.Info("Stand-in silent mixer", "stand-in", "Clips that play silently", "1") {};
    private static final Line.Info CLIP = new DataLine.Info(Clip.class, null);
    static final SilentMixer MIXER = new SilentMixer();

    /** The provider named in META-INF/services/javax.sound.sampled.spi.MixerProvider. */
    public static class Provider extends MixerProvider {
        public Mixer.Info[] getMixerInfo() {
            return new Mixer.Info[]{INFO};
        }

        public Mixer getMixer(Mixer.Info info) {
            if (info == null || info == INFO) return MIXER;
            throw new IllegalArgumentException("no such mixer: " + info);
        }
    }

    public Mixer.Info getMixerInfo() { return INFO; }
    public Line.Info[] getSourceLineInfo() { return new Line.Info[]{CLIP}; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
    public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo(); }
    public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
    public boolean isLineSupported(Line.Info info) { return info.getLineClass().isAssignableFrom(SilentClip.class); }
    public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
    public Line[] getSourceLines() { synchronized (CLIPS) { return CLIPS.toArray(new Line[0]); } }
    public Line[] getTargetLines() { return new Line[0]; }
    public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("no sync"); }
    public void unsynchronize(Line[] lines) { }
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    public void open() { }
    public void close() { }
    /**
     * In this stub the mixer always reports itself open, and open() and close() do nothing. A Java
     * Sound mixer reports false until it has been opened and again after it is closed.
     */
    public boolean isOpen() { return true; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type type) { return false; }
    public Control getControl(Control.Type type) { throw new IllegalArgumentException("no " + type); }
    /**
     * Listeners are dropped in this stub, so no LineEvent (OPEN, START, STOP, CLOSE) ever reaches
     * a caller. Java Sound lines notify every registered listener of these changes.
     */
    public void addLineListener(LineListener listener) { }
    public void removeLineListener(LineListener listener) { }

    public Line getLine(Line.Info info) {
        if (!isLineSupported(info)) throw new IllegalArgumentException("not supported: " + info);
        return new SilentClip();
    }

    /** A clip that plays silently; its position follows the stand-in's clock. */
    public static class SilentClip implements Clip {
        private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80.0F, 6.0206F, 0.01F, -1, 0.0F, "dB") {};
        private AudioFormat format;
        private int frames;
        private boolean open, running;
        private int loopsLeft;
        private long startMillis;
        private int startFrame;

        public void open(AudioInputStream stream) throws IOException {
            byte[] data = stream.readAllBytes();
            open(stream.getFormat(), data, 0, data.length);
        }

        public void open(AudioFormat format, byte[] data, int offset, int bufferSize) {
            this.format = format;
            this.frames = bufferSize / Math.max(1, format.getFrameSize());
            this.open = true;
            synchronized (CLIPS) { CLIPS.add(this); }
        }

        public void open() { throw new IllegalArgumentException("a clip opens on its data"); }

        public void close() {
            stop();
            open = false;
            synchronized (CLIPS) { CLIPS.remove(this); }
        }

        public void start() { play(0); }
        public void loop(int count) { play(count == LOOP_CONTINUOUSLY ? Integer.MAX_VALUE : count); }

        private void play(int loops) {
            if (!open) return;
            startFrame = getFramePosition();
            startMillis = Util.getMillis();
            loopsLeft = loops;
            running = frames > 0;
        }

        public void stop() {
            if (!running) return;
            startFrame = getFramePosition();
            running = false;
        }

        /** The frame the clock has reached; a clip past its end (and its loops) has stopped there. */
        private long reached() {
            if (!running) return startFrame;
            long at = startFrame + (long) ((Util.getMillis() - startMillis) * format.getFrameRate() / 1000.0);
            if (loopsLeft != Integer.MAX_VALUE && at >= (long) frames * (loopsLeft + 1L)) {
                running = false;
                startFrame = frames;
            }
            return running ? at : startFrame;
        }

        public int getFramePosition() {
            long at = reached();
            return running ? (int) (at % frames) : (int) at;
        }

        public void setFramePosition(int frame) {
            startFrame = Math.max(0, Math.min(frames, frame));
            startMillis = Util.getMillis();
        }

        public boolean isRunning() { reached(); return running; }
        public boolean isActive() { return isRunning(); }
        public boolean isOpen() { return open; }
        public AudioFormat getFormat() { return format; }
        public int getFrameLength() { return frames; }
        public long getMicrosecondLength() { return (long) (frames * 1_000_000.0 / format.getFrameRate()); }
        public long getLongFramePosition() { return getFramePosition(); }
        public long getMicrosecondPosition() { return (long) (getFramePosition() * 1_000_000.0 / format.getFrameRate()); }
        public void setMicrosecondPosition(long micros) { setFramePosition((int) (micros * format.getFrameRate() / 1_000_000.0)); }
        /**
         * Loop points are ignored in this stub, so loop() always repeats the whole clip. In Java
         * Sound, setLoopPoints bounds the range that loop() repeats.
         */
        public void setLoopPoints(int start, int end) { }
        /**
         * In this stub, drain() returns at once and flush() discards nothing. A Java Sound drain()
         * blocks until the queued data has played.
         */
        public void drain() { }
        public void flush() { }
        public int getBufferSize() { return frames * format.getFrameSize(); }
        public int available() { return 0; }
        public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
        public Line.Info getLineInfo() { return CLIP; }
        public Control[] getControls() { return new Control[]{gain}; }
        public boolean isControlSupported(Control.Type type) { return type == FloatControl.Type.MASTER_GAIN; }
        public Control getControl(Control.Type type) {
            if (!isControlSupported(type)) throw new IllegalArgumentException("no " + type);
            return gain;
        }
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }

        @Override
        public String toString() {
            return String.format("clip %.2fs %s gain %.1f dB", frames / format.getFrameRate(),
                    isRunning() ? (loopsLeft > 0 ? "looping" : "playing") : "stopped", gain.getValue());
        }
    }
}
