package com.client.commonapi.binder;

import android.os.Bundle;

/**
 * Stand-in for the MirrorLink context listener stub, under the name the callers use (the head unit
 * host can't be had).
 */
public abstract class q {
    /** The head unit blocked the app's audio for the given reason. */
    public abstract void a(int audioBlockedReason);

    /** The framebuffer was unblocked. */
    public abstract void a();

    /** The app's audio was unblocked. */
    public abstract void b();

    /** The framebuffer was blocked for the given reason. */
    public abstract void a(int reason, Bundle info);
}
