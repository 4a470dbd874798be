/*
 * Opens MainContainerActivity from the call notification screen when clicked, routing the intent
 * through the activity's static openIntent helper.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;
import android.view.View;

final class MainContainerClickListener implements View.OnClickListener
{
    final CallNotificationActivity activity;

    MainContainerClickListener(final CallNotificationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        final Intent intent = new Intent(this.activity, MainContainerActivity.class);
        CallNotificationActivity.openIntent(this.activity, intent);
    }
}
