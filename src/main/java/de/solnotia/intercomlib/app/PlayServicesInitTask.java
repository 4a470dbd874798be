/*
 * Runs the Play Services security provider update on its own thread, started from
 * IntercomApp.onCreate, and prints any failure instead of letting it escape.
 */
package de.solnotia.intercomlib.app;

import android.content.Context;

final class PlayServicesInitTask implements Runnable {
	final Context context;
	final IntercomApp app;
  PlayServicesInitTask(IntercomApp app,final Context context) {
		this.app = app;
		this.context = context;
	}
  

	@Override
	public final void run() {
		try {
				com.google.android.gms.security.ProviderInstaller.installIfNeeded(this.context);
		} catch (Exception e) {
		  e.printStackTrace();
		}
	}
}
