/*
 * URI schemes the library uses, where toString yields the bare lowercase scheme, such as sip.
 */
package de.solnotia.intercomlib.library.app;

public enum Protocol {
	HTTP("http"),
	SIP("sip");

	private final String scheme;

	Protocol(String scheme) {
		this.scheme = scheme;
	}

	@Override
	public final String toString() {
		return scheme;
	}
}
