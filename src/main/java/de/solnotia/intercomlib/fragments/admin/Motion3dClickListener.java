/*
 * Click handler that asks the fragment's page listener to save a notification for the schedule
 * with the string "motion3d", an empty second value and the localized 3D motion title.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

import de.solnotia.intercomlib.R;

final class Motion3dClickListener implements View.OnClickListener {

    final DeviceSettingsFragment owner;

    Motion3dClickListener(DeviceSettingsFragment firstFragment) {
        this.owner = firstFragment;
    }

    @Override
    public final void onClick(View v) {
        owner.pageListener.saveNotification(owner.schedule, "motion3d", "", owner.getString(R.string.motion_3d_title));
    }
}
