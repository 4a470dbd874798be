/*
 * Login filter that keeps digits plus '+', '*' and '#'; spaces, hyphens and parentheses are
 * dropped.
 */
package de.solnotia.intercomlib.library.filters;

import android.text.LoginFilter;

/**
 * Phone numbers: digits and the dial characters + * #.
 */
final class PhoneNumberFilter extends LoginFilter.UsernameFilterGeneric {

	@Override
	public final boolean isAllowed(char c) {
		return (c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#';
	}

}
