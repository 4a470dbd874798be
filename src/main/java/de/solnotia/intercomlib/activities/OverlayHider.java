/*
 * Hides the camera button, if there is one, and disables the snapshot button.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class OverlayHider implements Runnable {
    final IntercomLiveFragment liveView;

    OverlayHider(IntercomLiveFragment fragment) {
        this.liveView = fragment;
    }

    @Override
    public final void run() {
        if (liveView.cameraButton != null) {
            liveView.cameraButton.setVisibility(View.GONE);
        }
        IntercomLiveFragment.setButtonEnabled(liveView.snapshotButton, false);
    }
}
