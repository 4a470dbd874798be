package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' availability check (the host SDK can't be had): the stand-in services
 * are always there.
 */
public final class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * ConnectionResult.SUCCESS: the stand-ins in this folder serve every call.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS; Play services can report a missing or outdated install.
        return ConnectionResult.SUCCESS;
    }
}
