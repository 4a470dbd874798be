/*
 * Broadcast receiver whose onReceive has an empty body, so every delivered intent is ignored.
 */
package de.solnotia.intercomlib.library.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
	}

}
