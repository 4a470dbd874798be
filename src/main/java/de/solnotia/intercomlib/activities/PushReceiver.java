/*
 * Forwards intents whose action is push_received to BaseActivity.currentFragment, and does nothing
 * while no fragment is set there.
 */
package de.solnotia.intercomlib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PushReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	PushReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("push_received") && BaseActivity.currentFragment != null) {
			BaseActivity.currentFragment.onNewIntent(intent);
		}
	}
}
