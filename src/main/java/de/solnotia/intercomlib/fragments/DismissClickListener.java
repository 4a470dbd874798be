/*
 * Handles the edit dialog's cancel button by dismissing the dialog; the list stays unchanged
 * because nothing is added or replaced.
 */
package de.solnotia.intercomlib.fragments;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final EditableListFragment owner;

    DismissClickListener(EditableListFragment editableListFragment) {
        owner = editableListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
    }
}
