/*
 * Hides both the hangup and talk buttons with View.GONE, so neither keeps its layout space.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.view.View;

final class HidePanelsRunnable implements Runnable {
    final LiveViewFragment fragment;

    HidePanelsRunnable(LiveViewFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        fragment.hangupButton.setVisibility(View.GONE);
        this.fragment.talkButton.setVisibility(View.GONE);
    }
}
