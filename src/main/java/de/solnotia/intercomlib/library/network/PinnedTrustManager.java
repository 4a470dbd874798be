/*
 * Decides server trust by comparing only chain[0], the leaf, with what CertificateStore holds
 * under Intercom.firstSix(userMac); the rest of the chain is not read. On failure it puts the leaf
 * in the ServerProxy's trustedCertificate field only when nothing is stored under that key. So the
 * proxy learns of a first-seen certificate but not of a mismatching one.
 */
package de.solnotia.intercomlib.library.network;

import de.solnotia.intercomlib.library.archive.CertificateStore;
import de.solnotia.intercomlib.models.Intercom;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a device's certificate when it matches the one pinned for the device's MAC prefix in the
 * CertificateStore. An unknown certificate is rejected and handed to the ServerProxy as
 * trustedCertificate; when the device has none pinned yet, the proxy pins it and retries (trust
 * on first use). A certificate that differs from the pinned one is not handed on.
 */
final class PinnedTrustManager implements X509TrustManager {

	private final ServerProxy proxy;
	private final String userMac;

	PinnedTrustManager(ServerProxy proxy, String userMac) {
		this.proxy = proxy;
		this.userMac = userMac;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Every client certificate chain is rejected, whatever it holds.
		throw new CertificateException("client certificates are not accepted");
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (chain == null || chain.length == 0) {
			throw new CertificateException("no server certificate");
		}
		CertificateStore store = CertificateStore.getInstance();
		String key = Intercom.firstSix(userMac);
		if (store.matches(key, chain[0])) {
			return;
		}
		// Assigned before the throw because the exception is all the TLS handshake reports. Null
		// clears any certificate left there by an earlier failed attempt.
		proxy.trustedCertificate = store.contains(key) ? null : chain[0];
		throw new CertificateException("certificate is not pinned for " + key);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
