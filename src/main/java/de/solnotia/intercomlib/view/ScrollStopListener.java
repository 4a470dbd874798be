/*
 * Callback that ScrollSettleRunnable fires once horizontal scrolling has settled.
 */
package de.solnotia.intercomlib.view;

public interface ScrollStopListener {

	void onScrollStop();
	
}
