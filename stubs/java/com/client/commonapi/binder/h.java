package com.client.commonapi.binder;

import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the MirrorLink Common API service stub, under the name the callers use (the head
 * unit host can't be had): the binder a head unit service returns from onBind.
 */
public abstract class h extends Binder implements g {
    static final String DESCRIPTOR = "com.client.commonapi.binder.g";

    protected h() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * The service behind a binder received in onServiceConnected.
     */
    public static g a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A remote binder gives null here; AIDL stubs wrap it in a proxy.
        return (g) binder.queryLocalInterface(DESCRIPTOR);
    }
}
