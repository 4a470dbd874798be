/*
 * Prepared-player handler that resumes at the given position: it mutes the player, binds and shows
 * the controls, seeks, sets the progress bar INVISIBLE so it keeps its layout space, and starts
 * playback.
 */
package de.solnotia.intercomlib.activities;

import android.media.MediaPlayer;
import android.view.View;

final class VideoSeekPreparedListener implements MediaPlayer.OnPreparedListener {
    final int position;
    final VideoPlayerFullscreen activity;

    VideoSeekPreparedListener(VideoPlayerFullscreen activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setVolume(0.0f, 0.0f);
        activity.controls.setMediaPlayer(mediaPlayer);
        activity.controls.showPanel();
        mediaPlayer.seekTo(position);
        activity.progressBar.setVisibility(View.INVISIBLE);
        mediaPlayer.start();
    }
}
