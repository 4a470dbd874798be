package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult (the host SDK can't be had): the outcome of
 * connecting to Play services.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    /**
     * No public constructor and only SUCCESS, unlike Play services.
     */
    private ConnectionResult() {
    }
}
