/*
 * Closes the call notification screen when a broadcast reports that a call was canceled for the
 * same intercom user the screen is showing.
 */
package de.solnotia.intercomlib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CallCanceledReceiver extends BroadcastReceiver
{
    final CallNotificationActivity activity;

    CallCanceledReceiver(final CallNotificationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        // Every condition must hold: the cancel flag must be true and the broadcast user must
        // equal the activity's user; missing extras or a null user leave the screen open.
        if (intent != null
                && intent.getExtras() != null
                && intent.getExtras().getBoolean("extra_call_canceled", false)
                && this.activity.intercomUser != null
                && this.activity.intercomUser.getUser() != null
                && intent.getExtras().getString("extra_intercom_user", "")
                        .equals(this.activity.intercomUser.getUser()))
        {
            this.activity.finish();
        }
    }
}
