/*
 * When playback ends, releases the player first and then gives up audio focus twice, once directly
 * and once through onAudioEvent. Each pass waits 150 ms.
 */
package de.solnotia.intercomlib.mirrorlink;

import android.media.MediaPlayer;

import de.solnotia.logging.AudioEvent;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final IntercomSession session;

    PlaybackCompletionListener(IntercomSession session) {
        this.session = session;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
        session.abandonFocus();
        session.onAudioEvent(AudioEvent.ABANDON_FOCUS);
    }
}
