/*
 * Singleton that keys all runtime state by intercom user: a map from user to running monitor
 * thread, plus online and error sets. init must run first, because it stores the application
 * context that startMonitor and ring handling need. shutdown interrupts every thread and clears
 * the context again. The map and sets change only under the instance lock, while listeners are
 * notified outside it.
 */
package de.solnotia.intercomlib.library.network;

import android.content.Context;
import android.content.Intent;

import de.solnotia.intercomlib.app.C2DMLibReceiver;
import de.solnotia.intercomlib.models.Intercom;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runtime state of the saved intercoms, kept beside the persistent IntercomRegistry: which
 * intercoms have a ring monitor (registered), whose monitor connection runs (online), whose
 * monitor stopped (error), and the call state of each. It owns the monitor threads that
 * MonitorThread.create makes, receives their reports and hands them on to its listeners; a ring
 * is handled as a push.
 */
public final class IntercomStore implements IntercomListener {

	private static IntercomStore instance;

	/**
	 * Maps each user to its running monitor thread. A user present here counts as registered, and
	 * onStopped compares against this entry to tell the current thread from a replaced one.
	 */
	private final Map<String, MonitorThread> monitors = new HashMap<String, MonitorThread>();
	/**
	 * Users whose monitor reported a start, plus LAN intercoms that have no monitor thread at all.
	 */
	private final Set<String> online = new HashSet<String>();
	/**
	 * Users whose current monitor stopped; an entry is cleared when a monitor starts or when the
	 * intercom's monitor is stopped.
	 */
	private final Set<String> errors = new HashSet<String>();
	/**
	 * Copy-on-write, so the notification loops iterate over a snapshot without holding the lock,
	 * and a listener may add or remove listeners while it is being notified.
	 */
	private final List<IntercomListener> listeners = new CopyOnWriteArrayList<IntercomListener>();
	/**
	 * Application context; null means the store is not started, which makes updateIntercom do
	 * nothing and suppresses ring pushes.
	 */
	private Context context;

	private IntercomStore() {
	}

	public static synchronized IntercomStore getInstance() {
		if (instance == null) {
			instance = new IntercomStore();
		}
		return instance;
	}

	public void addListener(IntercomListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(IntercomListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Starts a monitor for every saved intercom that has none yet (the LAN push service starts
	 * again while the monitors of the one before it still run).
	 */
	public synchronized void init(Context context) {
		this.context = context.getApplicationContext();
		// Elements arrive as Object and are cast to Intercom; users that already have a monitor
		// are skipped, so a second init starts no duplicate threads.
		for (Object intercom : IntercomRegistry.getInstance().getIntercoms()) {
			if (!monitors.containsKey(((Intercom) intercom).getUser())) {
				startMonitor((Intercom) intercom);
			}
		}
	}

	/**
	 * Stops all monitors and forgets their state.
	 */
	public synchronized void shutdown(Context context) {
		for (MonitorThread thread : monitors.values()) {
			// The interrupt asks each thread to end; each thread's later onStopped finds no map
			// entry for itself and is ignored.
			thread.interrupt();
		}
		monitors.clear();
		online.clear();
		errors.clear();
		this.context = null;
	}

	/**
	 * Saves the intercom in the registry and renews its monitor.
	 */
	public void save(Context context, Intercom intercom) {
		IntercomRegistry.getInstance().addIntercom(context, intercom);
		updateIntercom(context, intercom);
	}

	/**
	 * Stops the intercom's monitor, drops its state and removes it from the registry.
	 */
	public synchronized void remove(Context context, Intercom intercom) {
		stopMonitor(intercom);
		IntercomRegistry.getInstance().removeIntercom(context, intercom);
	}

	/**
	 * Recreates the intercom's monitor, so that it matches the intercom's current network
	 * (local or remote). Does nothing while the store is not started.
	 */
	public synchronized void updateIntercom(Context context, Intercom intercom) {
		if (this.context != null) {
			// The old monitor is stopped first; otherwise startMonitor would overwrite the map
			// entry and leave the old thread running without an interrupt.
			stopMonitor(intercom);
			startMonitor(intercom);
		}
	}

	/**
	 * Marks the call state on the registry's copy of the intercom, which the monitors and
	 * services read.
	 */
	public void setCallActive(Intercom intercom, boolean active) {
		// The lookup is by user, so any copy of the intercom works; an unknown user is ignored.
		Intercom stored = IntercomRegistry.getInstance().getIntercomById(intercom.getUser());
		if (stored != null) {
			stored.setTalking(active);
		}
	}

	public synchronized boolean isOnline(Intercom intercom) {
		// All three queries return false for a null intercom instead of failing.
		return intercom != null && online.contains(intercom.getUser());
	}

	public synchronized boolean hasError(Intercom intercom) {
		return intercom != null && errors.contains(intercom.getUser());
	}

	public synchronized boolean isRegistered(Intercom intercom) {
		return intercom != null && monitors.containsKey(intercom.getUser());
	}

	private void startMonitor(Intercom intercom) {
		MonitorThread thread = MonitorThread.create(intercom, this, context);
		if (thread != null) {
			// The thread goes into the map before it starts, so its first onStopped already finds
			// itself as the current monitor.
			monitors.put(intercom.getUser(), thread);
			thread.start();
		} else if (intercom.isLan()) {
			// no monitor connection: the LAN broadcast monitor watches it while it is in the LAN
			online.add(intercom.getUser());
		}
	}

	private void stopMonitor(Intercom intercom) {
		MonitorThread thread = monitors.remove(intercom.getUser());
		if (thread != null) {
			thread.interrupt();
		}
		online.remove(intercom.getUser());
		errors.remove(intercom.getUser());
	}

	@Override
	public void onStarted(Intercom intercom) {
		synchronized (this) {
			online.add(intercom.getUser());
			errors.remove(intercom.getUser());
		}
		for (IntercomListener listener : listeners) {
			listener.onStarted(intercom);
		}
	}

	@Override
	public void onStopped(Intercom intercom) {
		synchronized (this) {
			// a monitor that was replaced or stopped no longer speaks for the intercom: its end
			// (e.g. the legacy monitor handing over to the local network) is no disconnection
			if (monitors.get(intercom.getUser()) != Thread.currentThread()) {
				return;
			}
			online.remove(intercom.getUser());
			errors.add(intercom.getUser());
		}
		for (IntercomListener listener : listeners) {
			listener.onStopped(intercom);
		}
	}

	/**
	 * A ring on the monitor gets the same handling as a ring push; the push id is the ring's
	 * second, as in the device's ring broadcast.
	 */
	@Override
	public void onEventDetected(Intercom intercom, String event) {
		// The context is read once into a local, so a concurrent shutdown cannot null it between
		// the check and its use.
		Context context = this.context;
		// Only the exact event "doorbell" becomes a push, and only while the store is started;
		// every event still reaches the listeners.
		if ("doorbell".equals(event) && context != null) {
			Intent push = new Intent();
			push.putExtra("intercom", intercom.getLocalUser());
			push.putExtra("user", intercom.getUser());
			push.putExtra("doorbell", intercom.getDoorbellValue());
			// Whole seconds since the epoch, for example 12345678 ms gives "12345"; two rings
			// within the same second get the same id.
			push.putExtra("pushid", Long.toString(System.currentTimeMillis() / 1000));
			C2DMLibReceiver.handleMessage(context, push);
		}
		for (IntercomListener listener : listeners) {
			listener.onEventDetected(intercom, event);
		}
	}

	/**
	 * The legacy monitor ends once the intercom is reachable in the local network; a new monitor
	 * of the matching kind takes its place.
	 */
	@Override
	public void onNetworkChanged(Intercom intercom, Context context) {
		synchronized (this) {
			// The reporting monitor is dropped from the map without an interrupt, so its later
			// onStopped no longer matches and is ignored; if the store is stopped, no replacement
			// monitor is started.
			monitors.remove(intercom.getUser());
			if (this.context != null) {
				startMonitor(intercom);
			}
		}
		for (IntercomListener listener : listeners) {
			listener.onNetworkChanged(intercom, context);
		}
	}
}
