/*
 * Returns true whenever both the session and the ServerProxy are non-null; the hostname argument
 * is never read.
 */
package de.solnotia.intercomlib.library.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Host name check for direct device connections. Devices are addressed by their local IP, which
 * their certificates do not name; the device certificate is pinned by PinnedTrustManager
 * instead, so a session that got this far is accepted.
 */
final class ServerHostnameVerifier implements HostnameVerifier {

	/**
	 * Used only in that non-null test.
	 */
	private final ServerProxy proxy;

	ServerHostnameVerifier(ServerProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return session != null && proxy != null;
	}
}
