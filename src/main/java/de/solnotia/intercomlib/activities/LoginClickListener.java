/*
 * On a tap, submits the typed credentials: the username text goes through decodeBase64, the
 * password is passed as typed, and false marks them as entered by hand rather than picked from a
 * saved login.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.library.utils.GeneralUtils;

final class LoginClickListener implements View.OnClickListener {
    final AdminLoginFragment owner;

    LoginClickListener(AdminLoginFragment adminLoginFragment) {
        this.owner = adminLoginFragment;
    }

    @Override
    public final void onClick(View view) {
        this.owner.setCredentials(GeneralUtils.decodeBase64(this.owner.usernameField.getText().toString()), this.owner.passwordField.getText().toString(), false);
    }
}
