package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.strings;
import de.solnotia.intercomlib.fragments.MessageDialogFragment;

final class HelpClickListener implements View.OnClickListener {
    final SettingsFragment settings;

    HelpClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setMessage(settings.getString(strings.hy));
        fragment.setTitle(settings.getString(strings.hx));
        fragment.show(settings.getActivity().getFragmentManager(), null);
    }
}
