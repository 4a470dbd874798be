/*
 * Pauses and resumes the audio focus of IntercomSession. a(int) marks focus as taken, records
 * whether it was held and releases it, and b() requests it again only when both flags are set.
 */
package de.solnotia.intercomlib.mirrorlink;

import android.os.Bundle;

import com.client.commonapi.binder.q;

final class SessionStateListener extends q {

    final IntercomSession session;

    SessionStateListener(IntercomSession session) {
        this.session = session;
    }

    @Override
    public void a(int errorCode) {
        IntercomSession.TAG.getClass();
        session.focusGained = true;
        // Read before releaseFocus, which clears focusHeld and would otherwise make resumePending
        // always false.
        session.resumePending = session.isFocusHeld();
        session.releaseFocus();
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {
        IntercomSession.TAG.getClass();
        if (session.focusGained && session.resumePending) {
            session.requestFocus();
        }
    }

    @Override
    public void a(int reserved, Bundle info) {

    }
}
