/*
 * Callback interface with one no-argument check that returns a boolean.
 */
package de.solnotia.intercomlib.view;

public interface Validator {
	boolean validate();
}
