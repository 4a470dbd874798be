/*
 * Shows the door button or sets it to GONE, then updates the landscape view; unlike the mute
 * button in SecondaryViewVisibilityUpdater, doorButton is used without a null check.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ViewVisibilityUpdater implements Runnable {
    final IntercomLiveFragment liveView;
    final boolean visible;

    ViewVisibilityUpdater(IntercomLiveFragment fragment, boolean visible) {
        this.liveView = fragment;
        this.visible = visible;
    }

    @Override
    public final void run() {
        liveView.doorButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        liveView.updateLandscapeView();
    }
}
