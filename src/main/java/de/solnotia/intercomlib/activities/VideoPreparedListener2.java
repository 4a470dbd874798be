/*
 * Once the video is prepared, starts it muted at the player activity's startPosition and hides the
 * loading indicator. The controls panel is then hidden, bound to this player and shown again.
 */
package de.solnotia.intercomlib.activities;

import android.media.MediaPlayer;
import android.view.View;

final class VideoPreparedListener2 implements MediaPlayer.OnPreparedListener {
    final VideoPlayerFullscreen activity;

    VideoPreparedListener2(VideoPlayerFullscreen activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setVolume(0.0f, 0.0f);
        activity.progressBar.setVisibility(View.GONE);
        mediaPlayer.seekTo(activity.startPosition);
        mediaPlayer.start();
        activity.controls.hidePanel();
        activity.controls.setMediaPlayer(mediaPlayer);
        activity.controls.showPanel();
    }
}
