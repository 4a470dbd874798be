/*
 * Click handler that opens the push options dialog for the intercom itself, using its current push
 * flag and the device label string.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.R;

final class ShareClickListener2 implements View.OnClickListener {

    final IntercomEditFragment fragment;
    final String userName;

    ShareClickListener2(IntercomEditFragment fragment, String userName) {
        this.fragment = fragment;
        this.userName = userName;
    }

    @Override
    public final void onClick(View v) {
        // userName was fixed when the listener was created.
        fragment.showPushOptionsDialog(ActionType2.INTERCOM, userName, fragment.intercom.isEnabledPush(), fragment.getString(R.string.device_label));
    }
}
