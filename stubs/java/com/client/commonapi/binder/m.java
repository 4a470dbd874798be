package com.client.commonapi.binder;

/**
 * Stand-in for the MirrorLink connection manager, under the name the callers use (the head unit
 * host can't be had).
 */
public interface m {
    /** Whether a MirrorLink session is established. */
    boolean a();
}
