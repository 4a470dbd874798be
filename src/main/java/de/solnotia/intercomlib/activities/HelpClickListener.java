/*
 * Shows a message dialog on click, with its title and text taken from string resources. The dialog
 * is attached to the hosting activity's fragment manager with no tag.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.MessageDialogFragment;

final class HelpClickListener implements View.OnClickListener {
    final SettingsFragment settings;

    HelpClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setMessage(settings.getString(R.string.hy));
        fragment.setTitle(settings.getString(R.string.hx));
        fragment.show(settings.getActivity().getFragmentManager(), null);
    }
}
