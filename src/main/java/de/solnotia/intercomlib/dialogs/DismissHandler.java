package de.solnotia.intercomlib.dialogs;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        try {
            // Only what 0, as sent by DelayRunnable, dismisses; other messages are ignored.
            if (msg.what == 0) {
                DialogHelper.dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
