/*
 * Shows the talk button and removes the hangup button with View.GONE.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.view.View;

final class ShowPanelRunnable implements Runnable {
    final LiveViewFragment fragment;

    ShowPanelRunnable(LiveViewFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        fragment.hangupButton.setVisibility(View.GONE);
        this.fragment.talkButton.setVisibility(View.VISIBLE);
    }
}
