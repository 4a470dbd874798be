/*
 * Resolves string resources through the application context held by IntercomApp, which must be
 * available before any call.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.res.Resources;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.models.TriggerType;

/**
 * R-String-related functions that need access to IntercomApp.
 */
public final class ResourceStrings {

	
	public static String getResourceString(int resourceId) {
		return IntercomApp.getAppContext().getResources().getString(resourceId);
	}
	

	/**
	 * @return Human-readable label
	 */
	public static String
	getAlertTypeLabel(TriggerType type) {
		Resources r = IntercomApp.getAppContext().getResources();
		switch (type) {
		case RING:
			return r.getString(R.string.alertRing);
		case MOTION:
			return r.getString(R.string.alertMotion);
		case RFID:
			return r.getString(R.string.alertRfid);
		case INPUT_1:
			return r.getString(R.string.alertInput1);
		default:
			// Trigger types without a dedicated label fall back to the enum constant's name; a
			// null type throws from the switch.
			return type.name();
		}
	}

}
