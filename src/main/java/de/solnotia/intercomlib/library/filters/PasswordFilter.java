/*
 * Login filter that keeps codes 33 to 126; unlike AsciiFilter, it also drops the space (32).
 */
package de.solnotia.intercomlib.library.filters;

import android.text.LoginFilter;

/**
 * Passwords: printable ASCII characters without the space.
 */
final class PasswordFilter extends LoginFilter.UsernameFilterGeneric {

	@Override
	public final boolean isAllowed(char c) {
		return c > 32 && c < 127;
	}

}
