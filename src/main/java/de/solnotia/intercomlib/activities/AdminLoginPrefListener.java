/*
 * Stores the switch state as "saveAdminLogin" in the "AdminPrefs" preferences and enables the
 * owner's loginSettings view exactly while the switch is checked, so the stored value and the view
 * stay in step.
 */
package de.solnotia.intercomlib.activities;

import android.widget.CompoundButton;

import de.solnotia.intercomlib.library.utils.Prefs;

final class AdminLoginPrefListener implements CompoundButton.OnCheckedChangeListener {
    final AdminLoginFragment owner;

    AdminLoginPrefListener(AdminLoginFragment adminLoginFragment) {
        this.owner = adminLoginFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        Prefs.putBooleanPref(this.owner.context, "AdminPrefs", "saveAdminLogin", z);
        this.owner.loginSettings.setEnabled(z);
    }
}
