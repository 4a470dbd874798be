/*
 * Shows the mute button or sets it to GONE, then updates the landscape view so its layout matches
 * the new visibility.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class SecondaryViewVisibilityUpdater implements Runnable {
    final IntercomLiveFragment liveView;
    final boolean visible;

    SecondaryViewVisibilityUpdater(IntercomLiveFragment fragment, boolean visible) {
        this.liveView = fragment;
        this.visible = visible;
    }

    @Override
    public final void run() {
        if (liveView.muteButton != null) {
            liveView.muteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        liveView.updateLandscapeView();
    }
}
