package com.client.commonapi.binder;

/**
 * Stand-in for the MirrorLink device status listener stub, under the name the callers use (the
 * head unit host can't be had).
 */
public abstract class ai {
    /** The head unit's speakers were switched on or off. */
    public abstract void a(boolean speakers);

    /** The display sound was switched on or off. */
    public abstract void b(boolean displaySound);

    /** The head unit's microphone was switched on or off. */
    public abstract void c(boolean microphoneOn);
}
