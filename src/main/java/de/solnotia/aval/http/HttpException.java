/*
 * Checked exception that the response readers declare, with no state of its own.
 */
package de.solnotia.aval.http;

public final class HttpException extends Exception {
}
