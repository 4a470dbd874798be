/*
 * Username filter dropping both surrogate halves, so characters beyond the Basic Multilingual
 * Plane, such as emoji, are removed.
 */
package de.solnotia.intercomlib.library.filters;

import android.text.LoginFilter;

final class NoSurrogateFilter extends LoginFilter.UsernameFilterGeneric {

	@Override
	public final boolean isAllowed(char c) {

		if (Character.isLowSurrogate(c)) {
			return false;
		}

		if (Character.isHighSurrogate(c)) {
			return false;
		}

		return true;
	}

}
