/*
 * Login filter that keeps ASCII letters, digits, '.', '-' and ':'; slashes, underscores and spaces
 * are dropped, so no scheme or path can be typed.
 */
package de.solnotia.intercomlib.library.filters;

import android.text.LoginFilter;

/**
 * Host names and addresses: ASCII letters, digits, dot, hyphen and the port colon.
 */
final class HostNameFilter extends LoginFilter.UsernameFilterGeneric {

	@Override
	public final boolean isAllowed(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-' || c == ':';
	}

}
