/*
 * Stores the picked end date in FROM_TO mode with seconds set to 59, so the end covers its whole
 * minute. In other modes it only marks changes and redraws.
 */
package de.solnotia.intercomlib.fragments.admin;

import java.util.Date;

import de.solnotia.intercomlib.dialogs.DateSelectListener;
import de.solnotia.intercomlib.library.app.ScheduleType;

import org.joda.time.DateTime;

final class ToDateSetListener implements DateSelectListener {
    private final ToDateClickListener owner;

    ToDateSetListener(ToDateClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSelected(Date date) {
        // Example: 18:30:12 becomes 18:30:59, and updateViews then rechecks it against the start
        // date.
        Date newDate = new DateTime(date).withSecondOfMinute(59).toDate();
        if (owner.owner.mode == ScheduleType.FROM_TO) {
            owner.owner.toDate = newDate;
        }
        owner.owner.setConfirmOnLeave(true);
        owner.owner.updateViews();
    }
}
