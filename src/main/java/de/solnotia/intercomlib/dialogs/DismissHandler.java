package de.solnotia.intercomlib.dialogs;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        try {
            // Only what 0, as sent by DelayRunnable, dismisses, and only the dialog that it timed;
            // other messages are ignored.
            if (msg.what == 0 && msg.obj == DialogHelper.progressDialog) {
                DialogHelper.dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
