/*
 * Login filter that keeps 0 to 9 and a to f in either case; any other letter is dropped.
 */
package de.solnotia.intercomlib.library.filters;

import android.text.LoginFilter;

/**
 * Hexadecimal digits.
 */
final class HexFilter extends LoginFilter.UsernameFilterGeneric {

	@Override
	public final boolean isAllowed(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

}
