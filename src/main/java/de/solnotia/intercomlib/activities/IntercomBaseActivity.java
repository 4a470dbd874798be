/*
 * Keeps app-wide network and monitoring state in step with how many of these activities are
 * visible. A static counter tracks starts minus stops, and the first start warns when airplane
 * mode is on. Every start launches the monitor service and registers one shared connectivity
 * receiver, guarded by the app's foreground flag. Resume turns push on and pause turns it off. A
 * stop that finds push off unregisters the receiver and stops the monitor service, then restarts
 * it in LAN-push mode when LAN push is enabled and at least one intercom is known.
 */
package de.solnotia.intercomlib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import de.solnotia.intercomlib.BuildConfig;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.network.CameraDetector;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.services.IntercomMonitorService;

public class IntercomBaseActivity extends BaseActivity {

	final static String TAG = IntercomBaseActivity.class.getSimpleName();
	/**
	 * Number of instances between onStart and onStop; a value of 1 right after the increment means
	 * no other instance is visible.
	 */
	private static int activeCount = 0;
	/**
	 * Static so that one receiver object is registered by one instance and unregistered by
	 * another.
	 */
	private static final BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver();

	/**
	 * Register for Network Change events if necessary
	 */
	public static void registerConnectivityReceiver(final Context ctx) {
		// Registers only while the app is not marked foreground, and marks the app as being in the
		// foreground.
		if (!IntercomApp.isForeground()) {
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			ctx.registerReceiver(connectivityReceiver, intentFilter);
			IntercomApp.setForeground(true);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServerProxy.getInstance().loadPreferences(this);
		CameraDetector.getInstance().refreshLanOnly(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Push is switched off on every pause. Another instance that resumes before this one stops
		// turns it back on, and onStop then leaves the services running.
		IntercomApp.disablePush();
		if (BuildConfig.DEBUG) {
			Log.d(TAG, getLocalClassName() + " onPause: " + IntercomApp.isPushEnabled());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		IntercomApp.enablePush();
		if (BuildConfig.DEBUG) {
			Log.d(TAG, getLocalClassName() + " onResume: " + IntercomApp.isPushEnabled());
			IntercomRegistry reg = IntercomRegistry.getInstance();
			Log.d(TAG, "IntercomList:" + " " + reg.getSortedIntercoms().toString());
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		final Intent startIntent = this.getIntent();
		if (startIntent != null) {
			// A caller may set extra_handle_lockscreen to show over the lock screen and dismiss
			// the keyguard; without the extra the default is false.
			final boolean lightUpScreen = startIntent.getBooleanExtra(
					"extra_handle_lockscreen", false);
			if (lightUpScreen) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
                // Pre-increment, so the airplane warning only appears when the count goes from 0
                // to 1.
                if (++activeCount == 1) {
			// A missing setting reads as 0, which means no warning.
			final int airplane = Settings.System.getInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0);
			if (airplane != 0) {
				DialogUtils.showToastRes(this, R.string.airplane_mode_on_warning, true);
			}
		} else {
			if (BuildConfig.DEBUG) {
				Log.d(TAG, "Activity not from bg: " + activeCount);
			}
		}

		final Intent monitorIntent = new Intent(getApplicationContext(),
				IntercomMonitorService.class);
		startService(monitorIntent);
		// The application context is used both here and in onStop, because unregistering must use
		// the same context the receiver was registered with.
		registerConnectivityReceiver(getApplicationContext());
	}

	@Override
	public void onStop() {
		super.onStop();
		activeCount--;
		if (BuildConfig.DEBUG) {
			Log.d(TAG, getLocalClassName() + " onStop: " + IntercomApp.isPushEnabled());
		}
		
		
		// Push still on means another instance resumed after this one paused, so monitoring is
		// kept.
		if (!IntercomApp.isPushEnabled()) {
			final Context ctx = this.getApplicationContext();
			if (IntercomApp.isForeground()) {
				ctx.unregisterReceiver(connectivityReceiver);
				IntercomApp.setForeground(false);
			}

			if (BuildConfig.DEBUG) {
				Log.d(TAG, "stop monitor service. Lan Push enabled: " + IntercomUtils.isLanPushEnabled(this.getApplicationContext()));
			}

			final Intent monitorIntent = new Intent(getApplicationContext(),
					IntercomMonitorService.class);

			boolean res = this.stopService(monitorIntent);

			if (BuildConfig.DEBUG) {
				Log.d(TAG, "called stop monitor service: stopped? " + res);
			}

			// maintain tcp push if needed
			if (IntercomUtils.isLanPushEnabled(this.getApplicationContext()) &&
					IntercomRegistry.getInstance().getIntercomCount() > 0) {
				final Intent tcpIntent = new Intent(getApplicationContext(),
						IntercomMonitorService.class);
				// The LANPush extra asks the same service to run in LAN push mode.
				tcpIntent.putExtra("LANPush", true);

				startService(tcpIntent);
			}
		}
		
		// Sent on every stop, whether or not push is still enabled.
		final Intent bgIntent = new Intent("app.background");
		sendBroadcast(bgIntent);
	}
}
