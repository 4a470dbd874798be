/*
 * Re-reads the name and password fields on each change, records them on the fragment and enables
 * saving only for a strong password.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.view.Notifier;

final class InputValidationWatcher implements Notifier {

    final IntercomEditFragment fragment;

    InputValidationWatcher(IntercomEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void notifyChanged() {
        // only the part before '@' counts as the user name
        String name = fragment.nameInput.getText().toString();
        // split always returns at least one element, so split[0] exists; "user@host" becomes
        // "user" and an empty name stays empty.
        final String[] split = name.split("@", -1);
        name = split[0];
        final String pass = fragment.passwordInput.getText().toString();

        // Unsaved changes are flagged only when a value differs from the last recorded one, so a
        // notification with unchanged text leaves the flag alone.
        if (!name.equals(fragment.enteredName) || !pass.equals(fragment.enteredPassword))
            fragment.setConfirmOnLeave(true);

        fragment.enteredName = name;
        fragment.enteredPassword = pass;

        fragment.saveButton.setEnabled(GeneralUtils.isStrongPassword(pass));
    }
}
