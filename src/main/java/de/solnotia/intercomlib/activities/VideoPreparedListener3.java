/*
 * Runs when a page's video is prepared. It mutes the player, stores it on the page, and hands it
 * to the controls, which start progress updates and hide their panel. It then hides the loading
 * spinner and starts playback if the player is not already playing.
 */
package de.solnotia.intercomlib.activities;

import android.media.MediaPlayer;
import android.view.View;

final class VideoPreparedListener3 implements MediaPlayer.OnPreparedListener {

    final VideoPageFragment owner;

    VideoPreparedListener3(final VideoPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        mp.setVolume(0, 0);
        // The stored player is replaced only when a different instance has been prepared.
        if (!mp.equals(owner.mediaPlayer)) {
            owner.mediaPlayer = mp;
        }

        if (owner.controls != null) {
            owner.controls.setMediaPlayer(owner.mediaPlayer);
            owner.controls.startProgressUpdates();
            owner.controls.hidePanel();
        }

        new StringBuilder("Page: ").append(owner.page).append(", VideoView: onPrepared() called");
        if (owner.progressBar.getVisibility() != View.GONE) {
            owner.progressBar.setVisibility(View.GONE);
        }
        // start
        if (!mp.isPlaying()) {
            mp.start();
        }
    }
}
