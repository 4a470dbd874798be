/*
 * Opens a MessageDialogFragment with a row's description and title when that row's info icon is
 * clicked, shown through the hosting activity's fragment manager with no tag.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

import de.solnotia.intercomlib.fragments.MessageDialogFragment;

final class InfoClickListener implements View.OnClickListener {

    final AdminSettingsFragment fragment;

    final String message;
    final String title;

    InfoClickListener(AdminSettingsFragment fragment, String message, String title) {
        this.fragment = fragment;
        this.message = message;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // This local shadows the field of the same name, hence this.fragment below.
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setMessage(message);
        fragment.setTitle(title);
        fragment.show(this.fragment.getActivity().getFragmentManager(), null);
    }
}
