/*
 * Calls RateAppDialog.onCancelled and then RateAppDialog.resetState, in that order, when a dialog
 * is cancelled. Both calls use the context given at construction, and the cancelled dialog itself
 * is not used.
 */
package de.solnotia.intercomlib.dialogs;

import android.content.Context;
import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

    final Context context;

    CancelListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (RateAppDialog.callback != null) {
            Callback callback = RateAppDialog.callback;
        }

        RateAppDialog.onCancelled(context);
        RateAppDialog.resetState(context);
    }
}
