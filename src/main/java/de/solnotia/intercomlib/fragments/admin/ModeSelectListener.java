/*
 * Applies the mode picked in the schedule mode dialog, fills in any missing dates with defaults,
 * and then redraws the fragment.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.app.AlertDialog;
import android.content.DialogInterface;

import de.solnotia.intercomlib.library.app.ScheduleType;

import org.joda.time.DateTime;

final class ModeSelectListener implements DialogInterface.OnClickListener {
    private final ModePickerClickListener owner;

    ModeSelectListener(ModePickerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int option = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        // The checked row index is used as a ScheduleType ordinal, so modeLabels must follow the
        // enum order.
        owner.owner.mode = ScheduleType.values()[option];

        // Example: at 10:15:42 a missing start becomes 10:15:00 today, and a missing end becomes
        // 10:15:59 one week later.
        if (owner.owner.fromDate == null) {
            owner.owner.fromDate = DateTime.now()
                    .withSecondOfMinute(0)
                    .toDate();
        }

        if (owner.owner.toDate == null) {
            owner.owner.toDate = DateTime.now()
                    .withSecondOfMinute(59)
                    .plusWeeks(1)
                    .toDate();
        }
        if (owner.owner.mode == ScheduleType.ONCE) {
            // If the state changes, checking the switch fires ScheduleSwitchListener, which also
            // writes the once flag to the schedule.
            owner.owner.enabledSwitch.setChecked(true);
        }

        owner.owner.updateViews();
        owner.owner.setConfirmOnLeave(true);
    }
}
