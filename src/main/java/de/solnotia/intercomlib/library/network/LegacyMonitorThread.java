/*
 * Monitor for intercoms that MonitorThread.create gives no LAN monitor. Instead of reading a
 * stream, each checkCamera call polls once and reports started or stopped. Newer primary-brand
 * cameras are polled through ServerProxy online info; the others through an authenticated
 * getuser.cgi request. When a poll finds the camera on the LAN and not type three, it notifies the
 * callback and throws InterruptedException, which ends the run loop in MonitorThread.
 */
package de.solnotia.intercomlib.library.network;

import android.content.Context;

import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LegacyMonitorThread extends MonitorThread  {

	private static final String TAG = "e";

	protected LegacyMonitorThread(Intercom camera, IntercomListener callback, Context context) {
		super(camera, callback, context);
	}

	@Override
	final protected void processLine(String line) {
		new StringBuilder().append(this.camera.getUser()).append(" says: nothing");
	}

	@Override
	protected final void checkCamera() throws IOException, InterruptedException {
		// The same condition under which create returns no thread for a LAN camera; here it
		// selects the online-info path.
		if (IntercomUtils.isPrimaryBrandNow() && this.camera.getCameraVersion() >= 108 && !this.camera.isForceTcp()) {
			ServerProxy proxy = ServerProxy.getInstance();

			String info = ServerProxy.fetchOnlineInfo(this.context, this.camera);
			boolean started = false;

			try {
				if (info != null) {
					JSONObject obj = new JSONObject(info.trim());
					if (obj.getBoolean("connected")) {
						started = true;
						markStarted();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Missing info, JSON that cannot be parsed, or connected false all count as stopped.
			if (!started) {
				markStopped();
			}

			try {
				// A version header greater than zero marks the camera as LAN; a parse failure is
				// printed and leaves the flag unchanged.
				Map<String, List<String>> headers = proxy.fetchPublicInfo(this.context, this.camera);
				if (headers != null && headers.containsKey("version")) {
					List<String> values = headers.get("version");
					int version = Integer.parseInt(values.get(0));
					if (version > 0) {
						this.camera.setLan(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			final ServerProxy proxy = ServerProxy.getInstance();
			HttpURLConnection conn = proxy.openDefaultConnection(this.camera.getUser(), this.camera.getPassword(),
					"/local/Doorcom/getuser.cgi?u=" + this.camera.getUser() + "&p=" + GeneralUtils.urlEncode(this.camera.getPassword()), this.context, this.camera.isHttpsSupported());

			try {
				new StringBuilder().append("cam 1 connection loop. response for: ").append(this.camera.getUser()).append("; ").append(conn.getResponseCode()).append(": ").append(conn.getResponseMessage());
				// Only HTTP 200 counts as started; any other response code marks stopped.
				if (conn.getResponseCode() == 200) {
					this.camera.markPinged();
					markStarted();
				} else {
					markStopped();
				}
			} finally {
				// Disconnect in finally so the connection is released even when reading the
				// response code throws.
				conn.disconnect();
			}
		}
		if (this.camera.isLan() && !this.camera.isTypeThree()) {
			notifyContext();
			throw new InterruptedException();
		}
		new StringBuilder().append("isLAN: ").append(this.camera.isLan());
		// Polls roughly every 25 seconds: this 20-second sleep plus the 5-second sleep after each
		// check in run.
		Thread.sleep(20000L);
	}
}
