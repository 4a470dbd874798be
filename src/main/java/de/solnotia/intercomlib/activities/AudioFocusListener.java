/*
 * Receives audio-focus change notifications from AudioManager on behalf of an
 * IntercomListFragment.
 */
package de.solnotia.intercomlib.activities;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final IntercomListFragment activity;

    AudioFocusListener(IntercomListFragment frag) {
        this.activity = frag;
    }

    @Override
    public void onAudioFocusChange(int code) {

    }
}
