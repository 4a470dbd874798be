/*
 * Starts live audio playback for the intercom live view. It reads the app's private preferences
 * and builds a new shared audio sink. It saves the current music volume and requests audio focus
 * before any volume change. It then connects the shared audio stream to the sink and starts the
 * shared audio output. The static audioSink, audioStream and audioOutput of IntercomLiveFragment
 * are shared state, and audioStream and audioOutput are used without a null check, so both must
 * already exist when this runs.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;

import de.solnotia.aval.AudioPlayer;
import de.solnotia.intercomlib.library.network.CameraDetector;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;

import java.net.InetAddress;

final class AudioPlaybackStarter implements Runnable {
    final IntercomLiveFragment liveView;
    /**
     * The device flags are passed in, not queried here; either one being true turns hands-free off
     * and turns the speaker flag on.
     */
    final boolean wiredHeadset;
    final boolean bluetoothMode;

    AudioPlaybackStarter(IntercomLiveFragment fragment, boolean wiredHeadset, boolean bluetoothMode) {
        this.liveView = fragment;
        this.wiredHeadset = wiredHeadset;
        this.bluetoothMode = bluetoothMode;
    }

    @Override
    public final void run() {
        final SharedPreferences prefs = liveView.context.getSharedPreferences(liveView.getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE);
        // Hands-free needs the preference, which defaults to true, and neither a wired headset nor
        // bluetooth; for example, a connected wired headset gives false whatever the preference
        // says.
        boolean useHandsfree = prefs.getBoolean("handsfreeEnabled", true) && !wiredHeadset && !bluetoothMode;
        Log.w("LiveView", "startAudioPlaying: bluetoothMode: " + bluetoothMode + ", am.isWiredHeadsetOn: " + wiredHeadset);
        IntercomLiveFragment.audioSink = new AudioPlayer(useHandsfree);
        final AudioManager am = (AudioManager) liveView.context.getSystemService("audio");

        // Read before the primary-brand branch below can raise the stream to its maximum, so the
        // stored value is the level the user had.
        liveView.savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        liveView.requestAudioFocus2();

        if (IntercomUtils.isPrimaryBrandNow()) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }

        final Intercom currentIntercom = liveView.intercomStore.getActiveIntercom(true);
        // Only for intercoms without video: the stream's flag records whether CameraDetector
        // resolved an address for the hashed MAC; if no address comes back, the flag is false.
        if (currentIntercom != null && !currentIntercom.isVideoSupport()) {
            InetAddress address = CameraDetector.getInstance().resolveAddress(currentIntercom.getHashedMac(), liveView.getAppContext(), false);
            IntercomLiveFragment.audioStream.setAudioCamerasFlag(address != null);
        }

        // The sink is registered on the stream before it starts, and the output is started last,
        // after its modes are set.
        IntercomLiveFragment.audioStream.setAudioListener(IntercomLiveFragment.audioSink);
        IntercomLiveFragment.audioSink.start();
        try {
            // Indoor mode comes from the "indoormode" preference, default false; if setting it
            // fails, the error is printed and playback still goes on.
            IntercomLiveFragment.audioOutput.setIndoorMode(prefs.getBoolean("indoormode", false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The speaker flag is true exactly in the device cases that turned hands-free off above.
        IntercomLiveFragment.audioOutput.setSpeakerOn(bluetoothMode || wiredHeadset);
        // The second argument is true only when isSolicallEnabled returns false.
        IntercomLiveFragment.audioOutput.start(IntercomLiveFragment.audioStream, !IntercomLiveFragment.audioStream.isSolicallEnabled());
    }
}
