/*
 * Cancel-button handler for the schedule mode picker; it only dismisses the dialog and leaves the
 * chosen mode unchanged.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private final ModePickerClickListener owner;

    DismissClickListener(ModePickerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
