/*
 * Callback interface with one no-argument dismiss method.
 */
package de.solnotia.intercomlib.view;

public interface Dismissable {

	void dismiss();
	
}
