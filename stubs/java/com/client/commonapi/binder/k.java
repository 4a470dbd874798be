package com.client.commonapi.binder;

import android.os.Bundle;

/**
 * Stand-in for the MirrorLink connection listener stub, under the name the callers use (the head
 * unit host can't be had).
 */
public abstract class k {
    /** The remote display connection changed. */
    public abstract void a(int remoteDisplayConnection);

    /** The audio connections changed (key MEDIA_AUDIO_OUT). */
    public abstract void a(Bundle audioConnections);

    /** The MirrorLink session was established or ended. */
    public abstract void a(boolean sessionEstablished);
}
