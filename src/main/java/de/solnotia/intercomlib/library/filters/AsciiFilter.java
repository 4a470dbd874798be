/*
 * Login filter that keeps characters 32 through 126, from the space to the tilde, and drops
 * everything else.
 */
package de.solnotia.intercomlib.library.filters;

import android.text.LoginFilter;

/**
 * Printable ASCII characters, the space included.
 */
final class AsciiFilter extends LoginFilter.UsernameFilterGeneric {

	@Override
	public final boolean isAllowed(char c) {
		return c >= 32 && c < 127;
	}

}
