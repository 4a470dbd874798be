/*
 * Overrides three callbacks: a and b do nothing, and c only logs its boolean at verbose level. No
 * IntercomSession state changes.
 */
package de.solnotia.intercomlib.mirrorlink;

import android.util.Log;

import com.client.commonapi.binder.ai;

final class MicrophoneListener extends ai {

    final IntercomSession session;

    MicrophoneListener(IntercomSession session) {
        this.session = session;
    }

    @Override
    public void a(boolean speakers) {

    }

    @Override
    public void b(boolean displaySound) {

    }

    @Override
    public void c(boolean mic) {
        IntercomSession.TAG.getClass();
        Log.v(IntercomSession.TAG, "onMicrophoneStatusChanged, micInput: " + mic);
    }
}
