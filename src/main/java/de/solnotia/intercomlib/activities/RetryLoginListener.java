/*
 * Calls relogin on its fragment for whatever button index it gets, since which is never checked.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

/**
 * Retry button of the dialog shown when the login to the selected model failed: logs in again.
 */
final class RetryLoginListener implements DialogInterface.OnClickListener {
    final DeviceConfigFragment activity;

    RetryLoginListener(DeviceConfigFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.relogin();
    }
}
