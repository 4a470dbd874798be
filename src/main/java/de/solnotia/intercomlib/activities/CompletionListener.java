/*
 * Handles the end of MediaPlayer playback for the call notification screen by taking no action,
 * leaving the activity as it is.
 */
package de.solnotia.intercomlib.activities;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener
{
    final CallNotificationActivity activity;

    CompletionListener(final CallNotificationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer)
    {
        // do nothing
    }
}
