/*
 * Opens the unlock intent built from the stored value, routing it through the call notification
 * activity's openIntent helper.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;
import android.view.View;

import de.solnotia.intercomlib.library.utils.IntercomUtils;

/**
 * Listener invoked when the primary action button in the call notification screen is pressed.
 * 
 */
final class PrimaryActionClickListener implements View.OnClickListener
{

    /**
     * The activity serves both as the Context for building the intent and as the argument to
     * openIntent.
     */
    final CallNotificationActivity activity;
    final String value;

    PrimaryActionClickListener(final CallNotificationActivity owner, final String value)
    {
        this.activity = owner;
        this.value = value;
    }

    @Override
    public final void onClick(final View v)
    {
        final Intent intent = IntercomUtils.buildUnlockIntent(this.activity, this.value);
        CallNotificationActivity.openIntent(this.activity, intent);
    }
}
