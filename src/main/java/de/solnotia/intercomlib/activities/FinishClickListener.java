/*
 * Closes the call notification activity when the view this listener is attached to is clicked.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
    final CallNotificationActivity activity;

    FinishClickListener(final CallNotificationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        this.activity.finish();

    }
}
