/*
 * Opens the schedule mode picker with the mode labels and the current mode preselected. OK applies
 * the choice through ModeSelectListener, and Cancel only dismisses.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.app.AlertDialog;
import android.view.View;

import de.solnotia.intercomlib.R;

final class ModePickerClickListener implements View.OnClickListener {
    final ScheduleFragment2 owner;

    ModePickerClickListener(ScheduleFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
        builder.setTitle(R.string.schedule_mode_title);
        // mode must already be set, as loadSettings does, because its ordinal picks the
        // preselected row.
        builder.setSingleChoiceItems(owner.modeLabels, owner.mode.ordinal(), null);
        builder.setPositiveButton(R.string.ok, new ModeSelectListener(this));
        builder.setNegativeButton(R.string.cancel, new DismissClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.getListView().setDividerHeight(0);
        dialog.show();
    }
}
