package com.client.commonapi.binder;

/**
 * Stand-in for the MirrorLink device status manager, under the name the callers use (the head unit
 * host can't be had).
 */
public interface ak {
    /** Whether the head unit's microphone is on. */
    boolean c();

    /** Switches the microphone (and voice input) on or off. */
    void a(boolean microphone, boolean voiceInput);
}
