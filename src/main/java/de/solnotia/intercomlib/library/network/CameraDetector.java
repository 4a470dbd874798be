/*
 * Keeps one process-wide table of camera addresses, found by UDP discovery or configured
 * statically, and runs discovery on a single background thread. startDetection reloads the lanonly
 * preference, then submits a DetectionTask whose results go to DetectionListener, which fills
 * addressCache and forwards new addresses to the registered listeners. addressCache maps Detection
 * keys to InetAddress values, and resolveAddress consults it before falling back to the address
 * stored in CameraConfig. The paused flag gates the listener, so results arriving during a
 * preference refresh or after stopDetection are ignored.
 */
package de.solnotia.intercomlib.library.network;

import android.content.Context;
import android.content.SharedPreferences;

import de.solnotia.aval.CameraConfig;
import de.solnotia.aval.discovery.DiscoveryListener;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.models.Detection;
import de.solnotia.intercomlib.models.Intercom;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class CameraDetector {

	private static CameraDetector instance;

	/**
	 * One worker thread, so submitted discovery tasks never run concurrently.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	Future detectorFuture = null;
	/**
	 * Read by DetectionListener; while true, every discovery callback is ignored.
	 */
	boolean paused;

	/**
	 * Detection to InetAddress; keys match by hashed MAC through Detection.equals, and
	 * acknowledged keys come from registerCamera with acknowledged set, as restoreKnownCameras
	 * does for static addresses.
	 */
	ConcurrentMap addressCache = new ConcurrentHashMap();
	private boolean lanOnly;
	boolean running = false;
	/**
	 * Internal listener handed to DetectionTask; it decides which results reach the external
	 * listeners.
	 */
	DiscoveryListener listener = new DetectionListener(this);
	/**
	 * External DiscoveryListener objects; the queue's iterator tolerates adds and removes made
	 * while DetectionListener is notifying.
	 */
	ConcurrentLinkedQueue listeners = new ConcurrentLinkedQueue();

	private CameraDetector() {
	}

	public static CameraDetector getInstance() {
		if (instance == null) {
			instance = new CameraDetector();
		}
		return instance;
	}

	/**
	 * Returns the stored key itself rather than a fresh Detection, because only the stored key
	 * carries its acknowledged flag; returns null when no key matches, after a linear scan of the
	 * key set.
	 */
	Detection findKey(String hashedMac)
    {
        Detection detection = null;
        Detection compareMe = new Detection(hashedMac);
        Iterator iterator = addressCache.keySet().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Detection detection1 = (Detection)iterator.next();
            if(detection1.equals(compareMe))
            {
                detection = detection1;
                break;
            }
        } while(true);
        return detection;
    }

	/**
	 * Purges expired entries first so a stale discovery result is not returned, then looks up by
	 * hashed MAC; on a miss, the address CameraConfig holds for that MAC is returned.
	 */
	public final InetAddress resolveAddress(String hashedMac, Context context, boolean fresh)
    {
        Detection.removeExpired(addressCache);
        Detection detection = new Detection(hashedMac);
        InetAddress inetAddress = (InetAddress)addressCache.get(detection);
        if (inetAddress == null) {
        	return CameraConfig.getInstance(context, hashedMac).getIpAddress();
        } else {
        	return inetAddress;
        }
    }

	public final void startDetection(Context context)
	{
		// Pause the listener while lanOnly is reloaded, so discovery callbacks cannot interleave
		// with the removal and re-adding of static cameras.
		paused = true;
	    refreshLanOnly(context);
	    paused = false;
	    // A second call while a task is pending or running only refreshes the preference and
	    // submits nothing.
	    if (detectorFuture == null && !running)
	    {
	        // running from the submit on, so that isRunning never reports a detection not yet begun
	        running = true;
	        detectorFuture = executor.submit(new DetectionTask(this, context));
	        return;
	    }
	}

	public final void addListener(DiscoveryListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Any exception, for example from an unresolvable host name, is printed and the camera is left
	 * unregistered; getByName may perform a DNS lookup and block.
	 */
	public final void registerCamera(String hashedMac, String address, boolean acknowledged)
    {
        try {
            Detection detection = new Detection(hashedMac);
            if (acknowledged)
                detection.acknowledge(true);
            addressCache.put(detection, InetAddress.getByName(address));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

	/**
	 * Returns the live map, not a copy, so callers see and can change the cache directly.
	 */
	public final ConcurrentMap getAddressMap()
	{
		return addressCache;
	}

	/**
	 * Always removes acknowledged static entries first and re-adds them only when lanonly is true,
	 * so turning the preference off drops static addresses from the cache.
	 */
	public final void refreshLanOnly(Context context) {

		SharedPreferences  settings = context.getSharedPreferences(IntercomApp.getAppContext().getPackageName(), Context.MODE_PRIVATE);
		lanOnly = settings.getBoolean("lanonly", false);

		removeStaleCameras();
		if (lanOnly) {
			restoreKnownCameras();
		}
	}

	public final void removeListener(DiscoveryListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Sets paused before cancelling so late callbacks from the interrupted discovery are ignored;
	 * running is cleared at once, even while the task is still unwinding.
	 */
	public final void stopDetection()
	{
		paused = true;
		if (detectorFuture != null)
			detectorFuture.cancel(true);
		detectorFuture = null;
		running = false;
	}

	public final boolean isRunning()
	{
		return running;
	}

	/**
	 * For each registry intercom with a non-empty static address, registers it as acknowledged and
	 * reports it to the internal listener with fromcache true. When called from startDetection,
	 * paused is true, so that report is ignored; any exception ends the loop for the remaining
	 * intercoms.
	 */
	private void restoreKnownCameras()
    {
        try {

            IntercomRegistry reg = IntercomRegistry.getInstance();
            List<Intercom> devices = reg.getSortedIntercoms();
            for (Intercom intercom : devices) {
                if (intercom.getStaticAddress() != null && intercom.getStaticAddress().length() > 0) {
                    registerCamera(intercom.getHashedMac(), intercom.getStaticAddress(), true);
                    if (listener != null) {
                        listener.onDeviceFound(intercom.getHashedMac(), InetAddress.getByName(intercom.getStaticAddress()), true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acknowledged keys are removed, so an address that discovery found for the same MAC
     * stays cached.
     */
    private void removeStaleCameras()
    {
        try {
            IntercomRegistry reg = IntercomRegistry.getInstance();
            List<Intercom> devices = reg.getSortedIntercoms();

            for (Intercom intercom : devices)
            {
                if(intercom.getStaticAddress()!=null && intercom.getStaticAddress().length()>0)
                {
                    Detection detection = findKey(intercom.getHashedMac());
                    if(detection!=null && detection.isAcknowledged())
                        addressCache.remove(detection);
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
