/*
 * Opens the push-options dialog for the given number, and which of two push kinds it uses depends
 * on the current brand.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class ModeToggleClickListener implements View.OnClickListener {
    final IntercomEditFragment activity;
    final String number;

    ModeToggleClickListener(IntercomEditFragment activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public final void onClick(View v) {
        // isPrimaryBrandNow() is evaluated once per argument. A true result gives MOTION_PUSH
        // together with isEnabledMotionPush() and the motion title. A false result gives
        // MANIPULATION_PUSH with the manipulation flag and title.
        activity.showPushOptionsDialog(
                IntercomUtils.isPrimaryBrandNow() ? ActionType2.MOTION_PUSH : ActionType2.MANIPULATION_PUSH,
                number,
                IntercomUtils.isPrimaryBrandNow() ? 
                        activity.intercom.isEnabledMotionPush() : 
                        activity.intercom.isEnabledManipulationPush(),
                IntercomUtils.isPrimaryBrandNow() ? 
                        activity.getResources().getString(R.string.motionDialogTitle) : 
                        activity.getResources().getString(R.string.manipulationDialogTitle)
        );
    }
}
