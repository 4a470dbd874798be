/*
 * Prepares one intercom's camera configuration on a background thread and then asks that camera
 * for its info. The task looks up the CameraConfig for the device's hashed MAC and gives it the
 * device's info URL. It then calls requestInfo, forcing the public IP when the device has a static
 * address and the "lanonly" preference is set. However the run ends, the task removes its own
 * entry from IntercomApp.futures, where startCameraInit stored it.
 */
package de.solnotia.intercomlib.app;

import android.content.Context;
import android.util.Log;

import de.solnotia.aval.CameraConfig;
import de.solnotia.intercomlib.models.Intercom;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

final class CameraInitTask implements Runnable {

	final IntercomApp app;
	final Intercom device;

	CameraInitTask(IntercomApp app, Intercom device) {
		this.app = app;
		this.device = device;
	}

	@Override
	public final void run() {
		// The thread is renamed twice, first generically and then per camera once the MAC is
		// known, so thread dumps show which camera a pool thread is working on.
		Thread.currentThread().setName("runCameraInit");
		try {
			new StringBuilder("RunCameraInit, START: ").append(device.getUser());

			final CameraConfig camera = CameraConfig.getInstance(app, device.getHashedMac());

			Thread.currentThread().setName("startCam thread for: " + camera.getMacAddress());

			// The interrupt check comes before any URL is set or info is requested, so a task
			// cancelled through its Future stops before contacting the camera.
			if (Thread.currentThread().isInterrupted()) {
				throw (new InterruptedException());
			}

			final URL sourceUrl = device.infoUrl(app);
			camera.setSourceUrl(sourceUrl);
			boolean lanOnly = IntercomApp.appContext.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("lanonly", false);
			// True only when both hold: a non-empty static address and "lanonly" set to true. An
			// empty static address gives false whatever the preference says.
			final boolean forcePublicIp = device.getStaticAddress() != null
			    && device.getStaticAddress().length() > 0 && lanOnly;
			camera.requestInfo(forcePublicIp, false);
		} catch (final InterruptedException e) {
			// Restores the interrupt flag that the throw consumed, so the executor's pool thread
			// still sees the cancellation.
			Thread.currentThread().interrupt();
		} catch (final MalformedURLException e) {
			Log.w(IntercomApp.TAG, "RunCameraInit, Malformed URL: " + e);
			return;
		} catch (final IOException e) {
			Log.w(IntercomApp.TAG, "RunCameraInit, IO exception: " + e);
			return;
		} finally {
			// Runs on success, interruption and failure alike, and frees the hashed-MAC key in
			// app.futures.
			app.futures.remove(device.getHashedMac());

			new StringBuilder("RunCameraInit, FINISHED: ").append(device.getUser());
		}
	}

	@Override
	public final String toString() {
		return "runCameraInit";
	}
}
