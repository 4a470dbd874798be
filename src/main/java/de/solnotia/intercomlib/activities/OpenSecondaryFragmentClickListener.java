/*
 * Click handler on the settings fragment that opens the app settings screen by pushing a new
 * AppSettingsFragment on every click.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.fragments.settings.AppSettingsFragment;

final class OpenSecondaryFragmentClickListener implements View.OnClickListener {

    final SettingsFragment activity;

    OpenSecondaryFragmentClickListener(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final AppSettingsFragment fragment = new AppSettingsFragment();
        activity.pushFragment(fragment);
    }
}
