/*
 * Maps AudioManager focus changes onto IntercomSession. A gain requests focus again, a full or
 * transient loss releases it, and a duckable loss or any other value leaves the state as it is.
 */
package de.solnotia.intercomlib.mirrorlink;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final IntercomSession session;

    AudioFocusListener(IntercomSession session) {
        this.session = session;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        IntercomSession.TAG.getClass();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                IntercomSession.TAG.getClass();
                session.requestFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                IntercomSession.TAG.getClass();
                // falls through to release the focus
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                session.releaseFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            default:
                break;
        }
    }
}
