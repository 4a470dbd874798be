/*
 * Runs the decode loop for a JpegDecoder. It takes the most recently submitted JPEG under the
 * owner's lock, decodes it with BitmapFactory outside the lock, and reports the result to the
 * owner's FrameListener. The loop runs until the task is killed or interrupted.
 */
package de.solnotia.aval;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class JpegDecodeTask extends CamRunnable {
    final JpegDecoder owner;

    JpegDecodeTask(JpegDecoder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            while (!checkKilled()) {
                // Checks for an interrupt on each pass, since the timed wait is the only other
                // place one surfaces.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                byte[] jpeg = null;
                synchronized (owner.lock) {
                    // Waits at most 10 s for submitJpeg's notify; the null check means a frame
                    // submitted while the previous one decoded is taken without waiting.
                    if (owner.pendingJpeg == null) {
                        owner.lock.wait(10000);
                    }
                    jpeg = owner.pendingJpeg;
                    // Taking and clearing under the lock keeps only the newest frame; frames
                    // submitted during a decode replace one another.
                    owner.pendingJpeg = null;
                }
                // Null means the wait ended with nothing pending, or that a null was submitted.
                if (jpeg == null) {
                    if (owner.listener != null) {
                        owner.listener.onNoFrame();
                    }
                } else {
                    // An empty array is reported as a decode error, the same as data BitmapFactory
                    // cannot decode.
                    if (jpeg.length != 0) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                        if (bitmap != null) {
                            if (owner.listener != null) {
                                owner.listener.onFrame(bitmap);
                            }
                        } else {
                            if (owner.listener != null) {
                                owner.listener.onDecodeError();
                            }
                        }
                    } else {
                        if (owner.listener != null) {
                            owner.listener.onDecodeError();
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            revive();
        }
    }
    @Override
    public final String toString() {
        return super.toString();
    }
}
