/*
 * Runnable that makes the fragment's placeholder image visible; it holds no state beyond the
 * fragment reference.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ShowViewTask implements Runnable {
    final IntercomLiveFragment activity;

    ShowViewTask(IntercomLiveFragment intercomLiveFragment) {
        this.activity = intercomLiveFragment;
    }

    public final void run() {
        this.activity.placeholderImage.setVisibility(View.VISIBLE);
    }
}
