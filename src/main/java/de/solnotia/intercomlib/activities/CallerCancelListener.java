/*
 * Negative-button handler for the caller-selection dialog; its empty body means pressing the
 * button only closes the dialog, leaving the field unchanged.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class CallerCancelListener implements DialogInterface.OnClickListener {
    final CallerListDialogListener parent;

    CallerCancelListener(CallerListDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
