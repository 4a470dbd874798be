/*
 * Holds one shared instance of each input filter as a static final, so every text field that
 * attaches a filter gets the same object. All but the lower-case filter are UsernameFilterGeneric
 * subclasses, which judge one character at a time through isAllowed and drop the rejected
 * characters from typed or pasted text.
 */
package de.solnotia.intercomlib.library.filters;

import android.text.InputFilter;
import android.text.LoginFilter;

public final class InputFilters {

	/**
	 * Typed as a plain InputFilter because it rewrites inserted text rather than judging
	 * characters one by one.
	 */
	public static final InputFilter lowerCaseFilter = new LowerCaseFilter();

	public static final LoginFilter.UsernameFilterGeneric userNameFilter = new UserNameFilter();

	public static final LoginFilter.UsernameFilterGeneric noSurrogateFilter = new NoSurrogateFilter();

	public static final LoginFilter.UsernameFilterGeneric allowAllFilter = new AllowAllFilter();

	public static final LoginFilter.UsernameFilterGeneric passwordFilter = new PasswordFilter();

	public static final LoginFilter.UsernameFilterGeneric hostNameFilter = new HostNameFilter();

	public static final LoginFilter.UsernameFilterGeneric emailFilter = new EmailFilter();

	public static final LoginFilter.UsernameFilterGeneric digitsOnlyFilter = new DigitsOnlyFilter();

	public static final LoginFilter.UsernameFilterGeneric phoneNumberFilter = new PhoneNumberFilter();

	public static final LoginFilter.UsernameFilterGeneric hexFilter = new HexFilter();

	public static final LoginFilter.UsernameFilterGeneric asciiFilter = new AsciiFilter();

	public static final LoginFilter.UsernameFilterGeneric printableFilter = new PrintableFilter();
}
