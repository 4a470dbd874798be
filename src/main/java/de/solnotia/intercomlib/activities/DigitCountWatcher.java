/*
 * Re-checks the login button whenever the input changes. The button is enabled only when both the
 * username and the password field hold exactly 10 characters, so 9 or 11 characters in either
 * field disables it.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.view.Notifier;

final class DigitCountWatcher implements Notifier {
    final AdminLoginFragment owner;

    DigitCountWatcher(AdminLoginFragment adminLoginFragment) {
        this.owner = adminLoginFragment;
    }

    @Override
    public final void notifyChanged() {
        this.owner.loginButton.setEnabled(this.owner.usernameField.getText().toString().length() == 10 && this.owner.passwordField.getText().toString().length() == 10);
        this.owner.loginButton.setEnabled(this.owner.usernameField.getText().toString().length() == 10 && this.owner.passwordField.getText().toString().length() == 10);
    }
}
