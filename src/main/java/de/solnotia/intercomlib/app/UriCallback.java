/*
 * Defines the callback that UriRouter calls with the part of a URI after its first path segment,
 * or null when there is none.
 */
package de.solnotia.intercomlib.app;

public interface UriCallback {

	public abstract void handle(String parameter);

}
