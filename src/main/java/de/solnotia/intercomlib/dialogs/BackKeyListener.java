/*
 * Dialog key listener that turns a back-key press into cancel() and consumes it; other keys pass
 * through untouched.
 */
package de.solnotia.intercomlib.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.cancel();
            return true;
        }

        return false;
    }
}
