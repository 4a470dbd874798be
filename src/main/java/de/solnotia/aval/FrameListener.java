/*
 * Callbacks from the JPEG decode loop: a decoded bitmap, no frame within the wait, or data that
 * failed to decode.
 */
package de.solnotia.aval;

import android.graphics.Bitmap;

public interface FrameListener {
    
    // notify frame decoded
    public void onFrame(Bitmap frame);

    // notify no frame coming
    public void onNoFrame();

    // notify decoding error
    public void onDecodeError();
}
