package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * Starts the playback once the media player is prepared, vibrates unless the ringer is silent and starts the
 * ringtone repeater thread.
 * 
 */
final class RingtonePreparedListener implements MediaPlayer.OnPreparedListener
{
    final CallNotificationActivity activity;

    RingtonePreparedListener(final CallNotificationActivity owner)
    {
        this.activity = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer)
    {
        // Playback starts before the try block, so a failure below never stops the ringtone.
        mediaPlayer.start();

        try {
            final AudioManager audio = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
            final int mode = audio.getRingerMode();

            // we only want to vibrate if the mode is not silent!
            if (mode != AudioManager.RINGER_MODE_SILENT) {
                // vibrate
                CallNotificationActivity.vibrator = (Vibrator) this.activity
                        .getSystemService(Context.VIBRATOR_SERVICE);

                // Starts at once, vibrates 800 ms, then pauses 800 ms. Repeat index 0 loops the
                // pattern until cancelled.
                final long[] pattern = { 0, 800, 800 };
                CallNotificationActivity.vibrator.vibrate(pattern, 0);
            }

            // Any exception above skips this, so ringing is not flagged and the repeater thread
            // never starts.
            CallNotificationActivity.markHandled(this.activity, true);
            Thread RingtoneRepeater = new Thread(new RingtoneRepeater(this));
            RingtoneRepeater.start();
        }
        catch (Exception e) {

        }
    }

}
