/*
 * Lets the keyboard submit the login the same way the login button does. It reacts to the Enter
 * key (code 66) or to the IME Done action (6).
 */
package de.solnotia.intercomlib.activities;

import android.view.KeyEvent;
import android.widget.TextView;

import de.solnotia.intercomlib.library.utils.GeneralUtils;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final AdminLoginFragment owner;

    LoginEditorActionListener(AdminLoginFragment adminLoginFragment) {
        this.owner = adminLoginFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if ((keyEvent != null && keyEvent.getKeyCode() == 66) || i == 6) {
            // Any exception from decoding or submitting is dropped here, and the editor carries on
            // unchanged.
            try {
                this.owner.setCredentials(GeneralUtils.decodeBase64(this.owner.usernameField.getText().toString()), this.owner.passwordField.getText().toString(), false);
            } catch (Exception e) {
            }
        }
        // Returning false leaves the event unconsumed, so the system's default handling still
        // runs.
        return false;
    }
}
