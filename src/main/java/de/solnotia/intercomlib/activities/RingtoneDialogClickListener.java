/*
 * Shows a list dialog with the ringtone title, whose entries come either from the intercom's phone
 * number list or from a single fallback string. Its OK button passes the adapter to
 * RingtoneSelectListener, which writes the chosen name into the fragment's status text. The cancel
 * button does nothing.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.RingtoneAdapter;

final class RingtoneDialogClickListener implements View.OnClickListener {
    final IntercomEditFragment activity;
    /**
     * Decides the entries: only a positive value lists phone numbers.
     */
    final int index;

    RingtoneDialogClickListener(IntercomEditFragment activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setTitle(activity.context.getResources().getString(R.string.ringtoneDialogTitle));

        ListView listView = new ListView(activity.context);
        String[] options;

        // A positive index lists every phone number, while 0 or a negative index gives the single
        // fallback option. The list is fetched twice, once for the array size and once for
        // toArray.
        if (index > 0) {
            options = (String[]) activity.intercom.getPhoneNumberList().toArray(
                    new String[activity.intercom.getPhoneNumberList().size()]);
        } else {
            options = new String[] {
                activity.context.getResources().getString(R.string.ringtoneFallbackOption)
            };
        }

        RingtoneAdapter adapter = new RingtoneAdapter(activity.context, options);
        // Entries are shown without checkable state.
        adapter.setCheckable(false);

        listView.setAdapter(adapter);
        builder.setView(listView);
        builder.setPositiveButton(android.R.string.yes, new RingtoneSelectListener(this, adapter));
        builder.setNegativeButton(android.R.string.no, new RingtoneCancelListener(this));
        builder.create().show();
    }
}
