package com.google.android.gms.security;

import android.content.Context;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for Play services' security-provider installer (the host SDK can't be had): makes sure
 * the platform's security provider offers TLS 1.2 and fails like the installer when it can't.
 */
public final class ProviderInstaller {

    private ProviderInstaller() {
    }

    public static void installIfNeeded(Context context) {
        try {
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("no TLS 1.2 security provider", e);
        }
    }
}
