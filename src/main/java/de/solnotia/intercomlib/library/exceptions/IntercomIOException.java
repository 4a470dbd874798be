/*
 * Marker I/O exception type that adds no fields or message.
 */
package de.solnotia.intercomlib.library.exceptions;

import java.io.IOException;

public final class IntercomIOException extends IOException {
}
