/*
 * Login filter that keeps only ASCII letters, digits and the five listed symbols; spaces and
 * non-ASCII letters are dropped as they are typed.
 */
package de.solnotia.intercomlib.library.filters;

import android.text.LoginFilter;

/**
 * E-mail addresses: ASCII letters, digits and the characters @ . _ + -.
 */
final class EmailFilter extends LoginFilter.UsernameFilterGeneric {

	@Override
	public final boolean isAllowed(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "@._+-".indexOf(c) >= 0;
	}

}
