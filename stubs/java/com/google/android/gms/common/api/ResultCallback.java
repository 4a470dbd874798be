package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' ResultCallback (the host SDK can't be had).
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
