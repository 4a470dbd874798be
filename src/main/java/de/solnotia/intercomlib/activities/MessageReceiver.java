/*
 * Broadcast receiver for the list fragment that reloads its data whenever a broadcast arrives,
 * whatever the message extra contains.
 */
package de.solnotia.intercomlib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MessageReceiver extends BroadcastReceiver {

    final IntercomListFragment activity;

    MessageReceiver(IntercomListFragment frag) {
        this.activity = frag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        new StringBuilder("Got message: ").append(message);
        // Reloads on every broadcast; the message content does not decide whether a reload
        // happens.
        activity.reloadData();
    }
}
