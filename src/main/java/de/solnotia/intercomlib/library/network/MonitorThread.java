/*
 * Base thread that watches one intercom and reports to an IntercomListener whether it is
 * reachable. run waits 2 seconds, then calls checkCamera in a loop until interrupted. The default
 * checkCamera opens a long-lived HTTP monitor request over LAN, WAN or both, depending on
 * ConnectionMode.current; the connection hands the response stream to handle, which passes each
 * line to the subclass's processLine. create picks the subclass from the intercom's LAN flag, type
 * and version. active mirrors the last markStarted or markStopped, while connected changes only
 * through setConnected.
 */
package de.solnotia.intercomlib.library.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import de.solnotia.aval.http.Credentials;
import de.solnotia.aval.http.HttpConnection;
import de.solnotia.aval.http.InputStreamHandler;
import de.solnotia.aval.http.Request;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.LibraryBase;
import de.solnotia.intercomlib.library.utils.MacAddress;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.logging.StringHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MonitorThread extends Thread implements InputStreamHandler {

	protected Context context;
	protected IntercomListener statusCallback;
	protected Intercom camera;
	protected boolean active = false;
	protected boolean connected = false;

	/**
	 * Volatile so that interrupt, called from another thread, is seen by the run loop even if the
	 * thread's interrupt status is cleared along the way.
	 */
	protected volatile boolean stopRequested = false;

	/**
	 * May return null: a LAN camera that is not type three, is primary brand, has version 108 or
	 * later and does not force TCP gets no thread. LAN type ids 4, 12, 14 and 21 get
	 * DeviceTypeMonitorThread before that check, and any camera that is off the LAN or type three
	 * gets LegacyMonitorThread.
	 */
	public static MonitorThread create(Intercom intercom, IntercomListener callback, Context context) {
		new StringBuilder().append("createMonitorThread: ").append(intercom.getUser());
		if (!intercom.isTypeThree() && intercom.isLan()) {
			if (intercom.getIntercomTypeId() == 4 || intercom.getIntercomTypeId() == 12 || intercom.getIntercomTypeId() == 14 || intercom.getIntercomTypeId() == 21 ) {
				return new DeviceTypeMonitorThread (intercom, callback, context);
			}
			if (IntercomUtils.isPrimaryBrandNow() && intercom.getCameraVersion() >= 108 && !intercom.isForceTcp()) {
				return null;
			}
			return new LanMonitorThread (intercom, callback, context);
		}
		new StringBuilder().append("createMonitorThread: IntercomCam1MonitorThread, isLAN: ").append(intercom.isLan());
		return new LegacyMonitorThread(intercom, callback, context);
	}

	@Override
	public void handle(InputStream is) throws IOException {
		this.markStarted();
		// InputStreamReader uses the default charset, which on Android is UTF-8.
		final BufferedReader reader = new BufferedReader(new InputStreamReader(
				is));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				this.processLine(line);
				Thread.sleep(50);
			}
		} catch (InterruptedException ignore) {
		}
	}
	protected abstract void processLine(String paramString) throws IOException, InterruptedException;

	protected MonitorThread(Intercom camera, IntercomListener statusCallback, Context context) {
		this.camera = camera;
		this.context = context;

		this.statusCallback = statusCallback;
	}

	/**
	 * Updates the registry's copy of the intercom, looked up by user, not the camera object held
	 * here; if the registry no longer holds that user, only the local flag changes.
	 */
	protected final void setConnected(boolean status) {
		IntercomRegistry reg = IntercomRegistry.getInstance();
		Intercom current = reg.getIntercomById(this.camera.getUser());

		this.connected = status;
		if (current != null) {
			current.setPortActive(status);
		}
	}

	public final boolean isActive() {
		return this.active;
	}

	/**
	 * statusCallback must be non-null; the constructor does not check it.
	 */
	protected final void reportStatus(String message) {
		this.statusCallback.onEventDetected(this.camera, message);
	}

	public final boolean isConnected() {
		return this.connected;
	}

	protected void checkCamera() throws IOException, InterruptedException {
		final ServerProxy proxy = ServerProxy.getInstance();
		final String user = this.camera.getUser();
		final String password = this.camera.getPassword();
		final ConnectionMode mode = ConnectionMode.current;
		new StringBuilder()
				.append(LibraryBase.getPrefix()).append("user:")
				.append(user);

		final Context context = IntercomApp.getAppContext();

		AtomicBoolean checkLAN = new AtomicBoolean();
		AtomicBoolean checkWAN = new AtomicBoolean();

		// GUESS and any other mode try LAN and then WAN in the same call; PUSH behaves like WAN.
		switch (mode) {
		case GUESS:
		default:
			checkLAN.set(true);
			checkWAN.set(true);
			break;
		case WAN:
			checkWAN.set(true);
			checkLAN.set(false);
			break;
		case PUSH:
			checkWAN.set(true);
			checkLAN.set(false);
			break;
		case LAN:
			checkWAN.set(false);
			checkLAN.set(true);
			break;
		}

		// The registry's intercom, not this.camera, supplies the doorbell and the WAN URI, so a
		// user missing from the registry makes the LAN path throw NullPointerException, which run
		// treats as a disconnect.
		final IntercomRegistry reg = IntercomRegistry.getInstance();
		final Intercom intercom = reg.getIntercomById(user);

		final Credentials credentials = new Credentials(user, password);
		// checkWAN is shared with ResponseHandler as a mutable flag and is read again only after
		// the LAN attempt finishes.
		ResponseHandler listener = new ResponseHandler(proxy, intercom, checkWAN);
		HttpConnection conn = new HttpConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setSocketTimeout(40 * 1000);
		conn.setListener(listener);
		// Response bodies are passed to handle on this object.
		conn.setInputHandler(this);
		if (checkLAN.get()) {
			// Derives the MAC from the user name's prefix and encodes it into the key form used by
			// CameraDetector; a null result means the prefix is invalid.
			final String encMac = MacAddress.encodeMac(MacAddress
					.toPrefix(user));

			if (encMac == null) {
				throw new IOException("invalid prefix");
			}

			CameraDetector detector = CameraDetector.getInstance();
			// Uses the cached discovery address first, then the address stored in CameraConfig.
			InetAddress address = detector.resolveAddress(encMac, context, false);

			if (address != null) {

				final String address_text = address.getHostAddress();
				String doorbell = intercom.getDoorbellValue();
				// A SIP doorbell is split on '@': "a@b@c" keeps "a", "a@b@c@d@e" keeps "d,e", and
				// fewer than three parts keep getDoorbellValue.
				if (intercom.isSip() && intercom.getDoorbell() != null) {
					String[] array = intercom.getDoorbell().split("@");
					List<String> bellIdNumbers;

					if (array.length == 3) {	// keep only the first part
		                bellIdNumbers = new ArrayList<String>(Arrays.asList(array));
		                bellIdNumbers.remove(2);
		                bellIdNumbers.remove(1);

		                doorbell = TextUtils.join(",", bellIdNumbers.toArray(new String[bellIdNumbers.size()]));
					} else if (array.length > 3) {	// keep the parts from the fourth on
		                bellIdNumbers = new ArrayList<String>();
		                for (int i = 3; i < array.length; i++) {
		                	bellIdNumbers.add(array[i]);
						}

		                doorbell = TextUtils.join(",", bellIdNumbers.toArray(new String[bellIdNumbers.size()]));
		            }
				}
				final URI monitorUri = StringHelper.toUriOrNull(String.format("http://%s/local/Doorcom/monitor.cgi?ring=%s", address_text, doorbell ));

				Request request = new Request(monitorUri, 40 * 1000);
				request.setAccept("text/plain, text/*");
				request.setConnection("keep-alive");
				request.setCredentials(credentials);
				request.setHeader("User-Agent", IntercomUtils.buildUserAgent(context));

				new StringBuilder().append(LibraryBase.getPrefix())
						.append("open monitor connection to: ").append(monitorUri);
				// A false result is not an error: the method goes on to the WAN step if it is
				// enabled, then returns normally, and run waits 5 seconds before the next check.
				final boolean connected = conn.connect(request);
				if (connected) {
					new StringBuilder().append(LibraryBase.getPrefix())
							.append("wait for connection finished");
					// Blocks until the monitor stream closes, so one LAN session lasts as long as
					// the camera keeps it open.
					conn.awaitClosed();
				} else {
					new StringBuilder().append(LibraryBase.getPrefix())
							.append("can not open monitor connection");
				}
			} else {
				new StringBuilder().append(LibraryBase.getPrefix())
						.append("No camera address available");
				// Caught by run's general handler, which clears connected; in GUESS mode this
				// throw also skips the WAN attempt.
				throw new NullPointerException("No camera address available!");
			}
		}
		if (checkWAN.get()) {
			// Unlike the LAN request, this one sets a 15-second timeout and sends no keep-alive
			// header.
			final URI monitorUri = IntercomUtils.buildMonitorUri(context, intercom);
			Request request = new Request(monitorUri, 40 * 1000);
			request.setTimeout(15*1000);
			request.setAccept("text/plain, text/*");
			request.setCredentials(credentials);
			request.setHeader("User-Agent", IntercomUtils.buildUserAgent(context));

			new StringBuilder().append(LibraryBase.getPrefix())
					.append("open monitor connection to: ").append(monitorUri);
			final boolean connected = conn.connect(request);

			if (connected) {
				new StringBuilder().append(LibraryBase.getPrefix())
						.append("wait for connection finished");
				conn.awaitClosed();
			} else {
				new StringBuilder().append(LibraryBase.getPrefix())
						.append("can not open monitor connection");
			}
		}

	}

	/**
	 * The callback runs before active changes, so a listener that calls isActive still sees the
	 * old value.
	 */
	final protected void markStarted() {
		this.statusCallback.onStarted(this.camera);
		this.active = true;
	}

	final protected void markStopped() {
		this.statusCallback.onStopped(this.camera);
		this.active = false;
	}

	final protected void notifyContext() {
		this.statusCallback.onNetworkChanged(this.camera, this.context);
	}

	@Override
	public void interrupt() {
		// Sets stopRequested before interrupting, so the loop stops even when the interrupt is
		// absorbed, as it is in handle.
		new StringBuilder().append(this.toString()).append(" interrupted");
		this.stopRequested = true;
		super.interrupt();
	}

	@Override
	public void run() {
		Thread.currentThread().setName("Monitor Thread[" + camera.getUser() + "]");
		new StringBuilder().append("Starting monitor thread for ").append(camera.getUser());
		try {
			sleep(2000L);
			// A check that returns normally is followed by a 5-second pause with no stop report; a
			// failed check clears connected, reports stopped and also waits 5 seconds.
			while(!Thread.currentThread().isInterrupted() && !this.stopRequested) {
				try {
					checkCamera();
					sleep(5000L);
					continue;
				} catch (InterruptedException e) {
					Log.w("Monitor", "Monitor " + this.camera.getUser() + " interrupted");
					// Re-sets the interrupt status and rethrows to the outer catch, which reports
					// stopped and lets the thread end.
					Thread.currentThread().interrupt();
					throw e;
				} catch (java.io.IOException ex) {
					Log.w("Monitor", "Monitor socket disconnected: " + ex);
					setConnected(false);
				} catch (Exception ex) {
					new StringBuilder().append("Exception: ").append(ex);
					setConnected(false);
				}

				markStopped();
				sleep(5000L);
			}
		} catch (InterruptedException e) {
			Log.w("Monitor", "Monitor " + this.camera.getUser() + " killed");
			markStopped();
			try {
				// Restores the interrupt status before the thread exits.
				Thread.currentThread().interrupt();
			} catch (Exception ignore) {
			}
		}
	}
}
