/*
 * Forwards player frame events to the fragment. Each decoded bitmap goes to showPreviewImage, and
 * a missing frame shows the no-frame drawable through showStatusText.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.graphics.Bitmap;

import de.solnotia.aval.FrameListener;
import de.solnotia.intercomlib.R;

final class PlayerCallback implements FrameListener {
    final LiveViewFragment fragment;

    PlayerCallback(LiveViewFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onNoFrame() {
        this.fragment.showStatusText(R.drawable.noFrameIcon);
    }

    @Override
    public final void onFrame(Bitmap bitmap) {
        this.fragment.showPreviewImage(bitmap);
    }

    @Override
    public final void onDecodeError() {
        String TAG = this.fragment.LOG_TAG;
    }
}
