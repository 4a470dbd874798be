/*
 * Handles the ringtone dialog's cancel button by stopping any preview still playing in the shared
 * adapter. The row's value and title stay as they were.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.content.DialogInterface;

import de.solnotia.intercomlib.adapters.RingtoneAdapter;

final class ChoiceNegativeListener implements DialogInterface.OnClickListener {

    final ChoiceDialogClickListener parent;
    final RingtoneAdapter adapter;

    ChoiceNegativeListener(ChoiceDialogClickListener choiceDialogClickListener, RingtoneAdapter mAdapter) {
        parent = choiceDialogClickListener;
        adapter = mAdapter;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        adapter.stopPlayback();
    }
}
