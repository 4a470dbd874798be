/*
 * Click handler that sets the confirm-on-leave flag before asking the fragment to validate and
 * save.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final DeviceConfigFragment owner;

    ConfirmClickListener(DeviceConfigFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        owner.setConfirmOnLeave(true);
        owner.validateAndSave();
    }
}
