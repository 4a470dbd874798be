/*
 * load builds an in-memory KeyStore from an app asset, and getSocketFactory turns it into an
 * SSLContext whose only trust anchors are those entries; the system certificates play no part.
 * Both methods wrap checked failures in IllegalStateException, so a missing asset or a broken
 * certificate reaches the caller as an unchecked exception.
 */
package de.solnotia.logging;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Trust store holding the root certificate(s) of one asset file: servers are trusted only when
 * their chain ends there.
 */
public final class CertificateStore {
    private final KeyStore keyStore;

    private CertificateStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * Reads the X.509 certificates (PEM or DER) of the asset.
     */
    public static CertificateStore load(String assetName, Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty, initialised store; without this call
            // setCertificateEntry would throw.
            keyStore.load(null, null);
            InputStream in = context.getAssets().open(assetName);
            try {
                int i = 0;
                for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                    // Aliases run root0, root1 and so on in file order, so every certificate in a
                    // file with several certificates gets its own entry.
                    keyStore.setCertificateEntry("root" + i++, certificate);
                }
            } finally {
                in.close();
            }
            return new CertificateStore(keyStore);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("can not load " + assetName, e);
        }
    }

    /**
     * A TLS socket factory that trusts only this store.
     */
    public SSLSocketFactory getSocketFactory() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and null randomness uses
            // the default source. Each call builds a new context.
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
