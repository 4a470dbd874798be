package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' availability check, under the name the callers use (the host SDK
 * can't be had): the stand-in services are always there.
 */
public final class e {
    private static final e INSTANCE = new e();

    private e() {
    }

    public static e a() {
        return INSTANCE;
    }

    /**
     * ConnectionResult.SUCCESS: the stand-ins in this folder serve every call.
     */
    public int a(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
