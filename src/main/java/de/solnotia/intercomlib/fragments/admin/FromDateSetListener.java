package de.solnotia.intercomlib.fragments.admin;

import java.util.Date;

import de.solnotia.intercomlib.dialogs.DateSelectListener;
import de.solnotia.intercomlib.library.app.ScheduleType;

import org.joda.time.DateTime;

final class FromDateSetListener implements DateSelectListener {
    private final FromDateClickListener owner;

    FromDateSetListener(FromDateClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSelected(Date date) {
        // Start times are normalised to second 0 of the chosen minute.
        Date newDate = new DateTime(date).withSecondOfMinute(0).toDate();

        if (owner.owner.mode == ScheduleType.FROM_TO) {
            // The end is shifted only when the old start was before the old end, which keeps the
            // duration. E.g. start 10:00 to 12:00 moves the end from 11:00:59 to 13:00:59.
            if (owner.owner.fromDate != null && owner.owner.toDate != null && owner.owner.fromDate.compareTo(owner.owner.toDate) == -1) {
                // If the existent start and end dates are in correct order
                // in other words if to date comes after from date...

                // Move to-date by same amount as from date changed
                DateTime endDate = new DateTime(owner.owner.toDate);
                endDate = endDate.plus(newDate.getTime() - owner.owner.fromDate.getTime());
                owner.owner.toDate = endDate.toDate();
                // Keep the end at the last second of its minute
                endDate = new DateTime(owner.owner.toDate);
                // The shifted end is forced back to second 59.
                endDate = endDate.withSecondOfMinute(59);
                owner.owner.toDate = endDate.toDate();
            }
            owner.owner.fromDate = newDate;
        }
        
        // Outside FROM_TO mode the choice is dropped, but the screen is still flagged as changed.
        owner.owner.setConfirmOnLeave(true);
        owner.owner.updateViews();
    }
}
