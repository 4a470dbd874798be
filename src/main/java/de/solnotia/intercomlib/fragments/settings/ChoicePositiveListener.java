/*
 * Handles the ringtone dialog's confirm button. The adapter's selected name becomes the row's
 * visible text and stored value, and the host then receives the change together with the row's
 * choice and checked state.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.content.DialogInterface;

import de.solnotia.intercomlib.adapters.RingtoneAdapter;

final class ChoicePositiveListener implements DialogInterface.OnClickListener {

    final ChoiceDialogClickListener parent;
    final RingtoneAdapter adapter;

    ChoicePositiveListener(ChoiceDialogClickListener choiceDialogClickListener, RingtoneAdapter mAdapter) {
        parent = choiceDialogClickListener;
        adapter = mAdapter;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        String txt = adapter.getSelectedName();
        parent.row.titleView.setText(txt);
        parent.row.value = txt;
        // checked is passed unchanged, so picking a tone does not turn the row on or off.
        parent.row.host.applyChange(parent.row.choice, parent.row.checked, parent.row.value);
    }
}
