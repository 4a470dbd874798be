/*
 * Unchecked parameter exception whose getMessage returns the constructor's string exactly as
 * given, null included, instead of the base message.
 */
package de.solnotia.intercomlib.library.exceptions;

import java.security.InvalidParameterException;

public final class InvalidParameterMessageException extends InvalidParameterException {

	private String message = "";
	
	public InvalidParameterMessageException(String msg) {
		message = msg;
	}
	
	@Override
	public final String getMessage() {
		return message;
	}
}
