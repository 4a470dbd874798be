/*
 * When pendingPosition is 0 or more, the fragment is passed to IntercomEditFragment.access$6200; a
 * negative value leads to resetContainer() instead.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class ConditionalRetryListener implements DialogInterface.OnClickListener {
    final IntercomEditFragment activity;

    ConditionalRetryListener(IntercomEditFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.pendingPosition >= 0) {
            IntercomEditFragment.access$6200(activity);
        } else {
            activity.resetContainer();
        }
    }
}
