/*
 * Username filter that accepts every character, so input passes unchanged.
 */
package de.solnotia.intercomlib.library.filters;

import android.text.LoginFilter;

final class AllowAllFilter extends LoginFilter.UsernameFilterGeneric {

	@Override
	public final boolean isAllowed(char c) {
		return true;
	}

}
