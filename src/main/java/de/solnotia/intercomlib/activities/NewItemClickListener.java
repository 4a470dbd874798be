/*
 * Click handler on the settings fragment that opens the about screen by pushing a new
 * AboutFragment each time.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class NewItemClickListener implements View.OnClickListener {

    final SettingsFragment activity;

    NewItemClickListener(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final AboutFragment fragment = new AboutFragment();
        activity.pushFragment(fragment);
	}
}
