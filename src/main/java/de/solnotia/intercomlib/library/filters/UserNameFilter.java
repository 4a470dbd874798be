/*
 * Login filter that keeps only ASCII letters and digits; every symbol, space and non-ASCII letter
 * is dropped.
 */
package de.solnotia.intercomlib.library.filters;

import android.text.LoginFilter;

/**
 * Device user names: ASCII letters and digits.
 */
final class UserNameFilter extends LoginFilter.UsernameFilterGeneric {

	@Override
	public final boolean isAllowed(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
	}

}
