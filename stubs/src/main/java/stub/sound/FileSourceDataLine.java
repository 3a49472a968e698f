/*
 * Accepts sound through the SourceDataLine interface and appends it to a file instead of playing
 * it; StandInMixer creates each line.
 */
package stub.sound;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

/**
 * A source line that writes the sound it is given to a file (system property
 * stub.sound.file, default stub-sound.raw in the working folder), and logs once a second how
 * many bytes came and the MASTER_GAIN value.
 */
class FileSourceDataLine implements SourceDataLine {

    private AudioFormat format;
    private int bufferSize = 16000;
    /**
     * The gain value only appears in the log and never scales the bytes written, unlike
     * MASTER_GAIN on a real line.
     */
    private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, 0, 0f, "dB") {
    };
    private OutputStream out = null;
    private volatile boolean running = false;
    private long written = 0;
    private long lastLog = 0;

    FileSourceDataLine(AudioFormat format) {
        this.format = format;
    }

    @Override
    public void open(AudioFormat format, int bufferSize) {
        this.format = format;
        this.bufferSize = bufferSize;
        open();
    }

    @Override
    public void open(AudioFormat format) {
        open(format, bufferSize);
    }

    @Override
    public synchronized void open() {
        try {
            out = new FileOutputStream(System.getProperty("stub.sound.file", "stub-sound.raw"));
            System.out.println("[stand-in sound] open " + format);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized void close() {
        try {
            if (null != out) {
                out.close();
            }
        } catch (IOException e) {
            // nothing to keep
        }
        out = null;
        running = false;
    }

    /**
     * Unlike a real line, write does not block to pace data to the frame rate, so it returns at
     * once and the positions run ahead of real time.
     */
    @Override
    public synchronized int write(byte[] b, int off, int len) {
        if (null == out) {
            throw new IllegalArgumentException("line not open");
        }
        try {
            out.write(b, off, len);
        } catch (IOException e) {
            return 0;
        }
        written += len;
        long now = System.currentTimeMillis();
        if (now - lastLog >= 1000) {
            lastLog = now;
            System.out.println("[stand-in sound] " + written + " bytes, gain " + gain.getValue() + " dB");
        }
        return len;
    }

    @Override
    public void drain() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isActive() {
        return running;
    }

    @Override
    public AudioFormat getFormat() {
        return format;
    }

    @Override
    public int getBufferSize() {
        return bufferSize;
    }

    /** The file takes everything at once. */
    @Override
    public int available() {
        return bufferSize;
    }

    @Override
    public int getFramePosition() {
        return (int) getLongFramePosition();
    }

    @Override
    public long getLongFramePosition() {
        return written / Math.max(1, format.getFrameSize());
    }

    @Override
    public long getMicrosecondPosition() {
        return (long) (getLongFramePosition() * 1000000L / format.getFrameRate());
    }

    @Override
    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    @Override
    public Line.Info getLineInfo() {
        return StandInMixer.LINE_INFO;
    }

    @Override
    public boolean isOpen() {
        return null != out;
    }

    @Override
    public Control[] getControls() {
        return new Control[] { gain };
    }

    @Override
    public boolean isControlSupported(Control.Type control) {
        return FloatControl.Type.MASTER_GAIN.equals(control);
    }

    @Override
    public Control getControl(Control.Type control) {
        if (!isControlSupported(control)) {
            throw new IllegalArgumentException("unsupported control " + control);
        }
        return gain;
    }

    @Override
    public void addLineListener(LineListener listener) {
    }

    @Override
    public void removeLineListener(LineListener listener) {
    }
}
