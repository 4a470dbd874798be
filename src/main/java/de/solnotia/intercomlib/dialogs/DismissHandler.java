package de.solnotia.intercomlib.dialogs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DismissHandler extends Handler {

    DismissHandler() {
        // Bound to the main thread whichever thread uses DialogHelper first.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Only what 0, as sent by DelayRunnable for the dialog still shown, dismisses; a newer
            // dialog and other messages are left alone.
            if (msg.what == 0 && msg.obj == DialogHelper.progressDialog) {
                DialogHelper.dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
