package de.solnotia.intercomlib.activities;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Listener for video preparation, resulting in the playback of the video
 * 
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
    final BaseVideoPlayActivity activity;
    final int startPosition;

    VideoPreparedListener(BaseVideoPlayActivity activity, int startPosition)
    {
        this.activity = activity;
        this.startPosition = startPosition;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer)
    {
        // assign the player to the player controls helper
        this.activity.playerControls.setMediaPlayer(mediaPlayer);
        // The controls get the player before update so they reflect it. Seeking happens before
        // start so playback resumes at startPosition, not at zero.
        this.activity.playerControls.startProgressUpdates();

        // seek to last position
        mediaPlayer.seekTo(startPosition);

        // show video
        this.activity.loadingIndicator.setVisibility(View.INVISIBLE);

        // start video
        mediaPlayer.start();
    }
}
