/*
 * Runs when the poll dialog is cancelled: it stops polling, shows the countdown label again if
 * there is one, and shows the poll-cancelled status. Any exception along the way is printed and
 * swallowed.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;
import android.view.View;

import de.solnotia.intercomlib.R;

final class CancelDialogListener3 implements DialogInterface.OnCancelListener {
    final IntercomLiveFragment owner;

    CancelDialogListener3(IntercomLiveFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        try {
            owner.cancelPoll();
            if (owner.countdownLabel != null) {
                owner.countdownLabel.setVisibility(View.VISIBLE);
            }
            owner.showStatus(owner.getString(R.string.pollCancelledStatus));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
