/*
 * Connects app audio and notifications to the MirrorLink service. The constructor registers
 * ConnectionStarter and SessionEventHandler with the static MirrorLinkConnector and binds, and
 * ConnectionStarter later fills audioSession, projection, micControl and notifications. Until then
 * those fields are null, so calls that use them throw and are caught and printed. The
 * package-private flags are shared state: AudioConnectionListener updates connected and audioOut,
 * SessionStateListener updates focusGained and resumePending, and the focus methods keep
 * focusHeld.
 */
package de.solnotia.intercomlib.mirrorlink;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.client.commonapi.binder.ak;
import com.client.commonapi.binder.az;
import com.client.commonapi.binder.bc;
import com.client.commonapi.binder.m;
import com.client.commonapi.binder.s;

import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.utils.LibraryBase;
import de.solnotia.logging.AudioEvent;
import de.solnotia.logging.AudioEventListener;

import java.util.LinkedList;

public class IntercomSession implements AudioEventListener {

    static final String TAG = "d";
    private static final int[] AUDIO_CATEGORIES = new int[] {0x50000};

    // variables for session objects
    s audioSession;
    m projection;
    ak micControl;
    bc notifications = null;
    /**
     * Set in the constructor, before binding, so that ConnectionStarter can pass it when it
     * fetches notifications.
     */
    az notificationCallback = null;

    // audio control flow
    boolean connected;
    boolean audioOut;
    boolean focusGained;
    /**
     * SessionStateListener copies focusHeld here when focus is taken away, so that its resume
     * callback knows whether to request focus again.
     */
    boolean resumePending;
    private boolean focusHeld;
    boolean sessionEstablished;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioManager audioManager;


    public IntercomSession(String appName, Context appContext, AudioManager audioManager) {
        // initialize all booleans
        focusHeld = false;
        connected = false;
        audioOut = false;
        focusGained = false;
        resumePending = false;
        sessionEstablished = false;

        // initialize callbacks
        notificationCallback = new NotificationListener(this);

        // These setters are static, so a second IntercomSession replaces the callbacks of the
        // first.
        MirrorLinkConnector.setConnectionCallback(new ConnectionStarter(this, appName));
        MirrorLinkConnector.setEventListener(new SessionEventHandler(this));

        this.focusListener = new AudioFocusListener(this);
        this.audioManager = audioManager;

        // subsequently connect to the MirrorLink service
        MirrorLinkConnector.bind(appContext);
    }


    /**
     * Returns the id from notifications, or -1 when notifications is null or the call throws. Both
     * arrays are indexed outside the try, so neither may be empty, actionLaunch needs at least as
     * many entries as actionStr, and a null Boolean entry fails on unboxing.
     */
    public final int showNotification(String title, String body, String[] actionStr, Boolean[] actionLaunch) {
        Log.d(TAG, "title: " + title);
        Log.d(TAG, "body: " + body);
        Log.d(TAG, "actionStrLength: " + actionStr.length);
        Log.d(TAG, "actionStr: " + actionStr[0]);
        Log.d(TAG, "actionLaunchLength: " + actionLaunch.length);
        Log.d(TAG, "actionLaunch: " + actionLaunch[0]);

        Bundle actionBundle;
        LinkedList<Bundle> actionList = new LinkedList<>();
        int i = 0;

        // assign values to action fields
        for (String action : actionStr) {
            // Example: the actions {"Reply", "Open"} get ids 1 and 2, and each reads index id - 1,
            // so names and launch flags stay paired by position.
            int actionID = i + 1;

            actionBundle = new Bundle();
            actionBundle.putInt("ACTION_ID", actionID);
            actionBundle.putString("ACTION_NAME", actionStr[actionID - 1]);
            actionBundle.putBoolean("LAUNCH_APP", actionLaunch[actionID - 1]);
            actionBundle.putString("ICON_URL", "");
            actionList.add(actionBundle);
            i = actionID;
        }

        int notificationId = -1;
        try {
            Log.d(TAG, "Notifications Enabled: " + notifications.a());
            // create notification for user
            notificationId = notifications.a(
                    title,
                    body,
                    Uri.EMPTY,
                    actionList);
            Log.d(TAG, "createMLNotification Notification ID is " + notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notificationId;
    }

    /**
     * Asks for transient, duckable focus on the voice-call stream, then calls audioSession.a with
     * true. focusHeld becomes true and focusGained false even when the request is denied or a call
     * throws, because the result is only logged.
     */
    public final void requestFocus() {
        try {
            int result = 0x0;
            result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            Log.d(TAG, LibraryBase.tag() + "result: " + result);
            audioSession.a(true, new int[] {0x50000}, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.focusHeld = true;
        this.focusGained = false;
    }

    @Override
    public final void onAudioEvent(int eventType) {
        if (eventType == AudioEvent.REQUEST_FOCUS) {
            requestFocus();
        }

        if (eventType == AudioEvent.RELEASE_FOCUS) {
            releaseFocus();
        }

        if (eventType == AudioEvent.ABANDON_FOCUS) {
            abandonFocus();
        }

        if (eventType == AudioEvent.SPEAK) {
            try {
                Boolean micState = micControl.c();
                Log.d(TAG, "speak: Mic state: " + micState);

                // if mic is not active activate it
                if (!micControl.c()) {
                    micControl.a(true, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (eventType == AudioEvent.MUTE) {
            mute();
        }
    }

    /**
     * Blocks the calling thread for 150 ms between abandoning focus and calling audioSession.a
     * with false. focusHeld is cleared even on failure, and the steps match releaseFocus.
     */
    public final void abandonFocus() {
        try {
            int result = 0x0;
            result = audioManager.abandonAudioFocus(focusListener);
            Log.d(TAG, LibraryBase.tag() + "result: " + result);
            Thread.sleep(150);
            audioSession.a(false, new int[] {}, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.focusHeld = false;
    }

    /**
     * MediaPlayer.create returns null when the resource can't be prepared, and the next line then
     * throws outside any try. Focus is requested twice here, through onAudioEvent and directly.
     */
    public final void playSound(int soundRessource) {
        MediaPlayer mp;
        mp = MediaPlayer.create(IntercomApp.getAppContext(), soundRessource);
        mp.setOnCompletionListener(new PlaybackCompletionListener(this));
        onAudioEvent(AudioEvent.REQUEST_FOCUS);
        requestFocus();
        mp.start();
    }

    /**
     * Called by AudioConnectionListener, AudioFocusListener and SessionStateListener, and it
     * sleeps 150 ms on their thread.
     */
    public final void releaseFocus() {
        try {
            int result = 0x0;
            result = audioManager.abandonAudioFocus(focusListener);
            Log.d(TAG, LibraryBase.tag() + "result: " + result);
            Thread.sleep(150);
            audioSession.a(false, new int[] {}, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.focusHeld = false;
    }

    public final void mute() {
        try {
            Boolean micState = micControl.c();
            Log.d(TAG, "be quiet: Mic state: " + micState);

            // if mic is active deactivate it
            if (micControl.c()) {
                micControl.a(false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isFocusHeld() {
        return this.focusHeld;
    }

    /**
     * Returns the flag as last set by ConnectionStarter or AudioConnectionListener, unlike
     * isProjecting, which queries projection each time.
     */
    public final boolean isEstablished() {
        return this.sessionEstablished;
    }

    public final boolean isProjecting() {
        try {
            // Also false when the call throws; the exception is logged as a warning.
            return projection != null && projection.a();
        } catch (Exception e) {
            Log.w(TAG, LibraryBase.tag() + e, e);
            return false;
        }
    }
}
