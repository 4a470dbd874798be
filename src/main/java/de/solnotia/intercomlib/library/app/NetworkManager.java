/*
 * Holds a reference-counted full Wi-Fi lock while the active network is Wi-Fi. The nested
 * ConnectivityChangedReceiver forwards each delivery to the lazily created singleton. The
 * singleton releases the lock if the previous network was Wi-Fi and the lock is held, then
 * acquires it again if the current network is Wi-Fi. lastNetworkType records the type seen after
 * each change, or -1 with no active network, so the next change knows whether a release is due.
 */
package de.solnotia.intercomlib.library.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;

import de.solnotia.intercomlib.app.IntercomApp;

public final class NetworkManager {

	private static final String TAG = NetworkManager.class.getSimpleName();

	private static NetworkManager instance;

	private ConnectivityManager connectivityManager;

	private WifiManager wifiManager;

	private WifiLock wifiLock;

	private int lastNetworkType;

	public static class ConnectivityChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent arg1) {
			final String tag = NetworkManager.TAG;
			NetworkManager.getInstance().onConnectivityChanged();
		}
	}

	private NetworkManager() {
		connectivityManager = (ConnectivityManager) IntercomApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) IntercomApp.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, getClass().getSimpleName());
		// With reference counting each acquire needs its own release; pairing the release on
		// leaving Wi-Fi with the acquire on entering it keeps the count at one at most.
		wifiLock.setReferenceCounted(true);
		refreshLastNetworkType();
	}

	/**
	 * Gets the single instance of NetworkManager.
	 * 
	 * @return single instance of NetworkManager
	 */
	public static NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}
	/**
	 * Update last network type.
	 */
	private void refreshLastNetworkType() {
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// -1 never equals TYPE_WIFI, so after a disconnect the next change does not try to
		// release.
		lastNetworkType = activeNetworkInfo == null ? -1 : activeNetworkInfo.getType();
		String.format("refreshLastNetworkType: set to %s", lastNetworkType);
	}

	/**
	 * Releases the Wi-Fi lock taken for the previous Wi-Fi network and takes it
	 * again when the current network is Wi-Fi.
	 */
	protected final void onConnectivityChanged() {
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		String.format("onConnectivityChanged: last network: %s", lastNetworkType);
		String.format("onConnectivityChanged: current network: %s", activeNetworkInfo == null ? null : activeNetworkInfo.getType());
		// The isHeld check matters because releasing an under-locked reference-counted WifiLock
		// throws.
		if (lastNetworkType == ConnectivityManager.TYPE_WIFI && wifiLock.isHeld()) {
			wifiLock.release();
		}

		NetworkInfo currentNetworkInfo = connectivityManager.getActiveNetworkInfo();
		boolean isConnectedToWifi = currentNetworkInfo != null && currentNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		String.format("isConnectedToWiFi: %s", isConnectedToWifi);
		if (isConnectedToWifi) {
			wifiLock.acquire();
		}
		refreshLastNetworkType();
	}

}
