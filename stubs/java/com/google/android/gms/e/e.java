package com.google.android.gms.e;

/**
 * Stand-in for Play services' task success listener, under the name the callers use (the host SDK
 * can't be had): a(result) runs when a task succeeds.
 */
public interface e {
    void a(Object result);
}
