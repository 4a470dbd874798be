/*
 * Passes JPEG data to a single JpegDecodeTask. submitJpeg stores the latest array in pendingJpeg
 * under lock and wakes the task, which decodes it and calls the listener. setListener passes
 * whether a listener is set to AbstractStream.initStreaming, and close() clears the listener. ctr
 * counts submissions until reset().
 */
package de.solnotia.aval;

import java.io.Closeable;

public final class JpegDecoder implements JpegSource, Closeable {

    private final CamRunnable decodeTask;
    FrameListener listener;
    byte[] pendingJpeg;
    Object lock = new Object();
    
    private int ctr;
    public JpegDecoder() {
        decodeTask = new JpegDecodeTask(this);
        decodeTask.setGroup("jpeg_decoder");
        decodeTask.setPriority(Priority.HIGH);
        ctr = 0;
    }
    @Override
    public void reset() {
        ctr = 0;
    }
    public void setListener(FrameListener listener) {
        this.listener = listener;
        AbstractStream.initStreaming(decodeTask, listener != null, true);
    }
    @Override
    public void submitJpeg(byte[] jpeg) {
        synchronized (lock) {
            // Overwrites any frame the task has not taken yet, so a slow decoder skips frames
            // instead of queueing them.
            pendingJpeg = jpeg;
            ctr++;
            lock.notify();
        }
    }
    @Override
    public int getCount() {
        return ctr;
    }
    @Override
    public void close() {
        setListener(null);
    }
    @Override
    public String toString() {
        return "jpeg-decoder";
    }

}
