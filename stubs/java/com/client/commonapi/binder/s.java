package com.client.commonapi.binder;

/**
 * Stand-in for the MirrorLink context manager, under the name the callers use (the head unit host
 * can't be had).
 */
public interface s {
    /** Tells the head unit whether the app plays audio, of which categories, and whether it handles blocking. */
    void a(boolean audioContent, int[] audioCategories, boolean handleBlocking);
}
