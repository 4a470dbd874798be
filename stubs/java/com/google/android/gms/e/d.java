package com.google.android.gms.e;

/**
 * Stand-in for Play services' task failure listener, under the name the callers use (the host SDK
 * can't be had): a(exception) runs when a task fails.
 */
public interface d {
    void a(Exception exception);
}
