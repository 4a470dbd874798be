/*
 * Click handler on the settings fragment that pushes a fresh DeviceListFragment from the setup
 * recovery screens on every click.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.fragments.setup.recovery.DeviceListFragment;

final class OpenFragmentClickListener implements View.OnClickListener {

    final SettingsFragment activity;

    OpenFragmentClickListener(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final DeviceListFragment fragment = new DeviceListFragment();
        activity.pushFragment(fragment);
    }
}
