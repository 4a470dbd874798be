/*
 * Shows an alert with the flavor info message. The string resource chosen by
 * GeneralUtils.getFlavorStringRes() is resolved first and passed as its format argument.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.GeneralUtils;

final class ShareClickListener3 implements View.OnClickListener {
    final IntercomEditFragment activity;

    ShareClickListener3(IntercomEditFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DialogUtils.showAlert(activity.context, activity.getString(R.string.flavorInfoMessage, activity.getString(GeneralUtils.getFlavorStringRes())));
    }
}
