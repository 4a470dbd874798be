/*
 * Closes the dialog, then casts the stored context to MainContainerActivity and calls popBackStack
 * with a null name and -1. Any other context type throws ClassCastException after the dialog is
 * already dismissed.
 */
package de.solnotia.intercomlib.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import de.solnotia.intercomlib.activities.MainContainerActivity;

final class OkClickListener implements DialogInterface.OnClickListener {

    final Context context;

    OkClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
        MainContainerActivity mainActivity = (MainContainerActivity) context;
        mainActivity.popBackStack((String) null, -1);
    }
}
