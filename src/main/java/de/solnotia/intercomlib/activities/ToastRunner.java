/*
 * Acts on a result on the UI thread. Success starts talk through the snapshot button with true.
 * Failure dismisses the dialog and shows a short connection-failed toast, and any exception there
 * is ignored.
 */
package de.solnotia.intercomlib.activities;

import android.widget.Toast;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;

final class ToastRunner implements Runnable {
    final IntercomLiveFragment liveView;
    final boolean success;

    ToastRunner(IntercomLiveFragment fragment, boolean flag) {
        this.liveView = fragment;
        this.success = flag;
    }

    @Override
    public final void run() {
        if (this.success) {
            liveView.startTalk(liveView.snapshotButton, true);
        } else {
            try {
                DialogHelper.dismissDialog();
                Toast.makeText(liveView.context, liveView.getString(R.string.connectionFailed), Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        }
    }
}
