/*
 * Unchecked exception type that adds nothing to its InvalidParameterException base.
 */
package de.solnotia.intercomlib.library.exceptions;

import java.security.InvalidParameterException;

public final class InvalidStateException extends InvalidParameterException {
}
