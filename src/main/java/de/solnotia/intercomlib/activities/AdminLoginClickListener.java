/*
 * Click handler that opens the admin login screen from the settings fragment, asking it to log in
 * with the ADMIN connection type.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;
import android.view.View;

final class AdminLoginClickListener implements View.OnClickListener {

    final SettingsFragment activity;

    AdminLoginClickListener(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AdminLoginFragment adminLoginFragment = new AdminLoginFragment();
        Intent args = new Intent();
        // The enum travels as a Serializable extra under "LoginType", read from the Intent set
        // next.
        args.putExtra("LoginType", ConnectionType.ADMIN);
        adminLoginFragment.setIntent(args);
        activity.pushFragment(adminLoginFragment);
    }
}
