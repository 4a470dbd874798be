package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.fragments.settings.PanelFragment;

/**
 * Each click opens a new PanelFragment through the settings screen.
 */
final class OpenPanelClickListener implements View.OnClickListener {

    final SettingsFragment activity;

    OpenPanelClickListener(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final PanelFragment fragment = new PanelFragment();
        activity.pushFragment(fragment);
        // The entries count as seen once the panel opens, which hides the badge.
        SettingsFragment.saveLastNewsblogEntries(activity);
    }
}
