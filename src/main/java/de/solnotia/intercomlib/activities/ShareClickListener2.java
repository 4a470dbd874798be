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
        // Shows the storey call options with its push state and the storey call ringtone label.
        fragment.showPushOptionsDialog(ActionType2.INTERCOM, userName, fragment.intercom.isStoreyCallPush(), fragment.getString(R.string.storey_call_ringtone));
    }
}
