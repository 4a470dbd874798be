/*
 * Opens the date-time picker for the start of a from-to schedule. It presets the current start
 * date only in FROM_TO mode and hands the picked date to FromDateSetListener.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;
import android.view.WindowManager;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DateTimePickerDialog;
import de.solnotia.intercomlib.library.app.ScheduleType;

final class FromDateClickListener implements View.OnClickListener {
    final ScheduleFragment2 owner;

    FromDateClickListener(ScheduleFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        DateTimePickerDialog dialog = new DateTimePickerDialog(owner.getActivity(), new FromDateSetListener(this));
        dialog.setTitle(R.string.start_time_title);
        if (owner.mode == ScheduleType.FROM_TO) {
            dialog.setDate(owner.fromDate);
        }
        dialog.show();
        // This runs after show() so that the wrap-content size applies to the window now on
        // screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
