/*
 * Stores the open permission from its checkbox in userSettings and, once the fragment is ready,
 * notifies the fragment's listener. Checking it while the fragment is resumed also shows a warning
 * dialog with one OK button; the isResumed test keeps that dialog from appearing when onStart sets
 * the initial state.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.ResourceStrings;

final class ConfirmToggleListener implements CompoundButton.OnCheckedChangeListener {

    final AdminSettingsFragment fragment;

    ConfirmToggleListener(AdminSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked && fragment.isResumed()) {
            AlertDialog alertDialog = new AlertDialog.Builder(fragment.getActivity())
                    .setPositiveButton(R.string.ok, null)
                    .create();
            alertDialog.setMessage(ResourceStrings.getResourceString(R.string.settingAllowOpenWarning));
            alertDialog.show();
        }

        fragment.userSettings.setAllowOpen(isChecked);

        if (fragment.ready) {
            fragment.listener.onSettingsChanged();
        }
    }
}
