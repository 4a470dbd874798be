/*
 * Shows the fragment's switch button, or removes it with View.GONE, according to the flag fixed at
 * construction.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.view.View;

final class SetSwitchButtonVisibleRunnable implements Runnable {
    final boolean visible;
    final LiveViewFragment fragment;

    SetSwitchButtonVisibleRunnable(LiveViewFragment f, boolean z) {
        this.fragment = f;
        this.visible = z;
    }

    @Override
    public final void run() {
        fragment.switchButton.setVisibility(this.visible ? View.VISIBLE : View.GONE);
    }
}
