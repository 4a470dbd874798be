/*
 * Builds and shows a single-choice dialog listing the caller numbers cached for the current
 * intercom's SIP user, with a default entry first. The entry that matches the number already in
 * the alarm value field is preselected. The OK button hands the adapter to CallerSelectListener,
 * which writes the chosen item back into that field, and the cancel button does nothing further.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SingleChoiceAdapter;
import de.solnotia.intercomlib.library.utils.CallerListCache;

final class CallerListDialogListener implements View.OnClickListener {
    final IntercomEditFragment activity;

    CallerListDialogListener(IntercomEditFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setTitle(activity.context.getResources().getString(R.string.callerDialogTitle));

        ListView listView = new ListView(activity.context);
        // Stays null when the fragment has no intercom, and the adapter then receives null
        // options.
        String[] options = null;
        int selectedIndex = 0;

        CallerListCache cache = new CallerListCache(activity.context);
        if (activity.intercom != null) {
            ArrayList<HashMap<String, Object>> callers = cache.getCallers(activity.intercom.getSipUser());
            if (callers != null) {
                // One slot more than the caller count, because index 0 holds the default option
                // and caller i sits at i + 1; for example, 3 callers give 4 options.
                options = new String[callers.size() + 1];
                options[0] = activity.context.getResources().getString(R.string.callerDefaultOption);

                String currentValue = activity.alarmValueText.getText().toString();
                for (int i = 0; i < callers.size(); i++) {
                    new StringBuilder(" Compare Caller: ").append(
                            (String) callers.get(i).get("number")).append(" == ").append(currentValue);
                    // Case-insensitive match against the current field text. If several callers
                    // match, the last one wins, and with no match index 0 (the default) stays
                    // selected.
                    if (((String) callers.get(i).get("number")).equalsIgnoreCase(currentValue)) {
                        selectedIndex = i + 1;
                    }
                    options[i + 1] = (String) callers.get(i).get("number");
                }
            } else {
                // With no cached callers for this SIP user, only the default option is offered.
                options = new String[] {
                    activity.context.getResources().getString(R.string.callerDefaultOption)
                };
            }
        }

        SingleChoiceAdapter adapter = new SingleChoiceAdapter(activity.context, options);
        adapter.setSelectedIndex(selectedIndex);
        listView.setAdapter(adapter);

        builder.setView(listView);
        builder.setPositiveButton(android.R.string.yes, new CallerSelectListener(this, adapter));
        builder.setNegativeButton(android.R.string.no, new CallerCancelListener(this));
        builder.create().show();
    }
}
