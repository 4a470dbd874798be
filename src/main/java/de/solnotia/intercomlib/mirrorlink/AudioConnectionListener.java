/*
 * Feeds service updates into the connected, audioOut and sessionEstablished flags of
 * IntercomSession, and releases audio focus when output or the connection drops. The int overload
 * only logs.
 */
package de.solnotia.intercomlib.mirrorlink;

import android.os.Bundle;
import android.util.Log;

import com.client.commonapi.binder.k;

import de.solnotia.intercomlib.library.utils.LibraryBase;

final class AudioConnectionListener extends k {

    final IntercomSession session;

    AudioConnectionListener(IntercomSession session) {
        this.session = session;
    }

    @Override
    public void a(int remoteDisplayConnection) {
        LibraryBase.tag();
        IntercomSession.TAG.getClass();
        Log.i(IntercomSession.TAG, LibraryBase.tag() + "remoteDisplayConnection: " + remoteDisplayConnection);
    }

    @Override
    public void a(Bundle audioConnections) {
        LibraryBase.tag();
        IntercomSession.TAG.getClass();
        Log.i(IntercomSession.TAG, LibraryBase.tag() + "audioConnections: " + audioConnections);

        // Audio counts as on for any non-zero MEDIA_AUDIO_OUT; a missing key reads as 0, which
        // means off.
        boolean audio = false;
        if (audioConnections.getInt("MEDIA_AUDIO_OUT", 0) != 0) {
            audio = true;
        }

        // Acts only on a change. For example, with connected and audioOut both true, a value of 0
        // sets audioOut to false and calls releaseFocus, and a repeated 0 then does nothing.
        if (audio != session.audioOut) {
            session.audioOut = audio;
            if (session.connected && !session.audioOut) {
                session.releaseFocus();
            } else {
                IntercomSession.TAG.getClass();
            }
        }
    }

    @Override
    public void a(boolean mirrolinkSessionIsEstablished) {
        LibraryBase.tag();
        IntercomSession.TAG.getClass();
        Log.i(IntercomSession.TAG, LibraryBase.tag() + "mirrolinkSessionIsEstablished: " + mirrolinkSessionIsEstablished);
        // Stored on every call, while connected below changes only when the value differs; a drop
        // to false releases focus.
        session.sessionEstablished = mirrolinkSessionIsEstablished;

        if (session.connected != mirrolinkSessionIsEstablished) {
            session.connected = mirrolinkSessionIsEstablished;
            if (!session.connected) {
                IntercomSession.TAG.getClass();
                session.releaseFocus();
            } else {
                IntercomSession.TAG.getClass();
            }
        }
    }
}
