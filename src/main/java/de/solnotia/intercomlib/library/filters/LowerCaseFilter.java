/*
 * InputFilter that lower-cases inserted text while keeping its spans, and returns null when
 * nothing needs changing, which Android treats as accepting the input unchanged.
 */
package de.solnotia.intercomlib.library.filters;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

final class LowerCaseFilter implements InputFilter {

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Scan first so the common all-lower-case insert allocates nothing; for example, typing
		// 'a' returns null and typing 'A' returns "a".
		boolean hasUpperCase = false;
		for (int i = start; i < end; i++) {
			if (Character.isUpperCase(source.charAt(i))) {
				hasUpperCase = true;
				break;
			}
		}

		if (hasUpperCase) {
			char[] v = new char[end - start];
			TextUtils.getChars(source, start, end, v, 0);
			String s = new String(v).toLowerCase();

			// Copy the spans of the source range onto the new text from offset 0, so styled or
			// composing input keeps them.
			if (source instanceof Spanned) {
				SpannableString sp = new SpannableString(s);
				TextUtils.copySpansFrom((Spanned) source, start, end, null, sp,
						0);
				return sp;
			} else {
				return s;
			}
		} else {
			return null;
		}
	}

}
