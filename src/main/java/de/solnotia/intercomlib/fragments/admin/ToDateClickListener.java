/*
 * Opens the date-time picker for the end of a from-to schedule. It presets the current end date
 * only in FROM_TO mode and hands the picked date to ToDateSetListener.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DateTimePickerDialog;
import de.solnotia.intercomlib.library.app.ScheduleType;

final class ToDateClickListener implements View.OnClickListener {
    final ScheduleFragment2 owner;

    ToDateClickListener(ScheduleFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        DateTimePickerDialog dialog = new DateTimePickerDialog(owner.getActivity(), new ToDateSetListener(this));
        dialog.setTitle(R.string.end_time_title);
        if (owner.mode == ScheduleType.FROM_TO) {
            dialog.setDate(owner.toDate);
        }
        // Unlike the start picker, this dialog's window keeps its default size.
        dialog.show();
    }
}
