/*
 * Unchecked parameter exception type adding nothing to its InvalidParameterException base.
 */
package de.solnotia.intercomlib.library.exceptions;

import java.security.InvalidParameterException;

public final class InvalidAddressException extends InvalidParameterException {
}
