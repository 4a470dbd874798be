package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.ResourceStrings;

final class TypeActionClickListener implements View.OnClickListener {
    final IntercomEditFragment activity;
    final String number;

    TypeActionClickListener(IntercomEditFragment activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public final void onClick(View v) {
        // Opens the remote-access push dialog with the intercom's push flag, which applyChange
        // sets for it. Type-six devices get their own title.
        activity.showPushOptionsDialog(
                ActionType2.REMOTE_ACCESS,
                number,
                activity.intercom != null && activity.intercom.isEnabledPush(),
                ResourceStrings.getResourceString(
                        (activity.intercom != null && activity.intercom.isTypeSix()) ? R.string.remoteDialogTitleTypeSix : R.string.remoteDialogTitle
                )
        );
    }
}
