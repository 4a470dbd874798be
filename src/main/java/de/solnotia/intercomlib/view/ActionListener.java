/*
 * Callback interface with one no-argument hook, onAction.
 */
package de.solnotia.intercomlib.view;

public interface ActionListener {

	void onAction();
	
}
