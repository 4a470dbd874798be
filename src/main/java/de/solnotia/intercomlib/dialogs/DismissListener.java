/*
 * On any dismissal, empties RateAppDialog.pendingDialogs, whichever dialog was dismissed.
 */
package de.solnotia.intercomlib.dialogs;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        RateAppDialog.pendingDialogs.clear();
    }
}
