/*
 * Shows the fragment's camera button, or removes it with View.GONE, according to the flag fixed at
 * construction.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.view.View;

final class SetViewVisibleRunnable implements Runnable {
    final boolean visible;
    final LiveViewFragment fragment;

    SetViewVisibleRunnable(LiveViewFragment f, boolean z) {
        this.fragment = f;
        this.visible = z;
    }

    @Override
    public final void run() {
        this.fragment.cameraButton.setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }
}
