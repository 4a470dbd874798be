/*
 * Username filter keeping only ASCII digits, codes 48 to 57, '0' through '9'.
 */
package de.solnotia.intercomlib.library.filters;

import android.text.LoginFilter;

final class DigitsOnlyFilter extends LoginFilter.UsernameFilterGeneric {

	@Override
	public final boolean isAllowed(char c) {
		return 47 < c && c < 58;
	}

}
