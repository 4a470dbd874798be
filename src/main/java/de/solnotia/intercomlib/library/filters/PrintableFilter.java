/*
 * Login filter that drops only ISO control characters (U+0000–U+001F and U+007F–U+009F), so
 * non-ASCII letters pass.
 */
package de.solnotia.intercomlib.library.filters;

import android.text.LoginFilter;

/**
 * Any character that is not a control character.
 */
final class PrintableFilter extends LoginFilter.UsernameFilterGeneric {

	@Override
	public final boolean isAllowed(char c) {
		return !Character.isISOControl(c);
	}

}
