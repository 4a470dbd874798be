/*
 * Decorates an SSLSocketFactory: every createSocket overload passes its arguments unchanged to the
 * wrapped factory and runs the result through enableTls. The cipher suite queries answer straight
 * from the wrapped factory.
 */
package de.solnotia.intercomlib.library.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory and enables TLSv1.2 on every socket it creates; older Android versions
 * (before API 21) leave it off by default.
 */
final class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * setEnabledProtocols replaces the whole enabled list, so sockets from this factory offer
	 * TLSv1.2 and no other version.
	 */
	private static final String[] PROTOCOLS = { "TLSv1.2" };

	private final SSLSocketFactory delegate;

	TlsSocketFactory(SSLSocketFactory delegate) {
		this.delegate = delegate;
	}

	/**
	 * Returns the same socket object so each overload can wrap its delegate call in one
	 * expression. A plain Socket passes through unchanged.
	 */
	private static Socket enableTls(Socket socket) {
		if (socket instanceof SSLSocket) {
			((SSLSocket) socket).setEnabledProtocols(PROTOCOLS);
		}
		return socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over the already connected socket s; with autoClose true, closing the TLS
		// socket also closes s.
		return enableTls(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableTls(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableTls(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		return enableTls(delegate.createSocket(address, port, localAddress, localPort));
	}
}
