/*
 * Receives Bluetooth SCO audio state broadcasts for the live fragment and, once SCO is connected,
 * routes audio over SCO and connects the camera. It unregisters itself after the first connected
 * state.
 */
package de.solnotia.intercomlib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

final class ScoStateReceiver extends BroadcastReceiver {
    final IntercomLiveFragment owner;
    final AudioManager audioManager;

    ScoStateReceiver(IntercomLiveFragment frag, AudioManager am) {
        this.owner = frag;
        this.audioManager = am;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 when the extra is missing, which matches no state and is ignored.
        int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
        if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
            if (owner.intercomStore != null && owner.intercomStore.getActiveIntercom(true) != null) {
                if (!owner.intercomStore.getActiveIntercom(true).isTalking()) {
                    // Clearing the flag stops DelayedStartUiTask from connecting a second time
                    // without SCO.
                    owner.scoStarting = false;
                    audioManager.setBluetoothScoOn(true);
                    owner.connectCamera(true);
                }
            }
            // Unregisters on every connected event, even when no connect happened because the
            // intercom was already talking.
            owner.getActivity().unregisterReceiver(this);
        }
    }
}
