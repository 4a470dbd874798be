/*
 * Shows the live camera stream of the active intercom full screen beside the intercom list and
 * handles its door, light and talk controls. onCreateView creates the views, executor and idle
 * timer, so it must run first. onShow registers camera detection, creates the Playback and starts
 * the camera for the active intercom on the executor via loadStatusAsync. Selecting another
 * intercom stops the camera, reports PROGRESS through statusListener and starts the new one.
 * Camera state goes to activeListener, which startTalking swaps to a silent listener and
 * stopTalking restores. Most user actions call refreshTimers to restart the idle timer, and onStop
 * tears everything down.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import de.solnotia.aval.AudioPlayer;
import de.solnotia.aval.CameraAuto;
import de.solnotia.aval.FrameListener;
import de.solnotia.aval.JpegDecoder;
import de.solnotia.aval.JpegSource;
import de.solnotia.aval.Playback;
import de.solnotia.aval.PlaybackState;
import de.solnotia.aval.QualityListener;
import de.solnotia.aval.Stream;
import de.solnotia.aval.StateListener;
import de.solnotia.aval.discovery.DiscoveryListener;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.IntercomListFragment;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.network.CameraDetector;
import de.solnotia.intercomlib.library.network.IntercomStore;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.LibraryBase;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.TriState;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Live view fragment showing the camera stream of the selected intercom and its controls.
 */
@SuppressLint("ServiceCast")
public class LiveViewFragment extends IntercomListFragment implements AdapterView.OnItemClickListener {
    /**
     * Static, so every instance shares one decoder. onStop closes it and onShow sets its
     * frame listener again.
     */
    static final JpegDecoder audioEngine = new JpegDecoder();

    static String LOG_TAG = "a";

    private static short sentinel = 0;

    CameraAuto camera;

    View placeholderView;
    ImageView previewImage;
    private TextureView cameraView;

    ImageButton liveButton;
    ImageButton flashButton;
    ImageButton switchButton;
    ImageButton cameraButton;
    ImageButton talkButton;
    ImageButton hangupButton;
    TextView subtitleText2;

    TextView detailText;
    private TextView timerText;
    TextView countText;
    private TextView statusText;
    private TextView brandText;
    TextView titleText2;

    /**
     * Shared detector singleton. onShow adds stateListener and starts detection, and onStop
     * removes the listener again.
     */
    CameraDetector cameraManager = CameraDetector.getInstance();
    /**
     * Last known stream state. StatusChangeListener drops any new state equal to it, and
     * refreshTimers restarts the camera when it is TIMEOUT.
     */
    PlaybackState streamState = PlaybackState.NONE;
    AudioPlayer recorder;
    Playback playback;
    /**
     * Set true by loadStatusAsync. volatile makes the write visible to other threads without
     * locking.
     */
    volatile boolean started = false;
    private boolean talking = false;
    long lastClickTime;
    private DiscoveryListener stateListener = new CamDetectedListener(this);
    private FrameListener volumeListener = new PlayerCallback(this);
    /**
     * Cached thread pool created in onCreateView. loadStatusAsync, releaseAudio and releaseSession
     * submit to it, so they need onCreateView to have run.
     */
    private ExecutorService executor;
    /**
     * Future of the last submitted StartCamRunnable. stopCamera cancels it with interruption
     * before a new one is submitted.
     */
    private Future cameraTask;
    JpegSource playerCallback = new AudioDataListener(this);
    QualityListener eventListener = new SizeChangeListener(this);
    private StateListener sessionListener = new SilentStatusListener(this);
    StateListener statusListener = new StatusChangeListener(this);
    /**
     * Listener currently handed to the camera. It is statusListener normally and sessionListener
     * between startTalking and stopTalking.
     */
    StateListener activeListener = statusListener;
    /**
     * Both constructor arguments are 180,000 (3 * 60 * 1000). restartTimeout starts it when a talk
     * session begins, and endTalk and stopCamera cancel it.
     */
    CountDownTimer timeoutTimer = new InactivityTimer(this, 3 * 60 * 1000, 3 * 60 * 1000);

    /**
     * Built with 3,000 for both arguments. startTalking starts it, and stopTalking cancels it
     * before anything else.
     */
    private CountDownTimer talkTimer = new ShortTimer(this, 3 * 1000, 3 * 1000);

    /**
     * An object to schedule periodic calls
     */
    private Timer refreshTimer;

    /**
     * Null until startTimeoutTask first runs. Only the latest one is kept here, because
     * startTimeoutTask cancels the previous one before replacing it.
     */
    ExpiryTimer timeoutTask;

    final Runnable refreshRunnable = new QualityUpdater(this);

    /**
     * Created in onCreateView. refreshTimers cancels and restarts it on each interaction, and
     * startHandsfreeSession cancels it for the talk session.
     */
    CountDownTimer idleTimer;

    private DemoController demoController;

    /**
     * Swaps the camera's listener for sessionListener, whose onStateChanged is empty, so camera
     * state no longer reaches the UI. It then reports NFR directly through statusListener, which
     * still posts it, and starts talkTimer. Requires a non-null active intercom.
     */
    private void startTalking() {
        activeListener = sessionListener;
        if (camera != null) {
            camera.setConnectionStateListener(sessionListener);
        }
        statusListener.onStateChanged(PlaybackState.NFR, intercomStore.getActiveIntercom(true).getHashedMac());
        talkTimer.start();
    }

    /**
     * Reverses startTalking. NONE is reported only when an active intercom exists, and
     * StatusChangeListener drops it when streamState is already NONE.
     */
    final void stopTalking() {
        talkTimer.cancel();
        activeListener = statusListener;
        if (camera != null) {
            camera.setConnectionStateListener(statusListener);
        }
        if (intercomStore.getActiveIntercom(false) != null) {
            statusListener.onStateChanged(PlaybackState.NONE, intercomStore.getActiveIntercom(true).getHashedMac());
        }
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        int i;

        // The mockup layout is used only when an active intercom exists and is in mock-up mode.
        // With no active intercom the regular layout is chosen.
        if ((intercomStore.getActiveIntercom(true) != null) && (intercomStore.getActiveIntercom(true).isMockUpMode())) {
            i = R.layout.fragment_live_view_mockup;
        } else {
            i = R.layout.fragment_live_view;
        }
        setLayoutRes(i);
        super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        hideSystemUi(getActivity());

        // Set before the check below, so the refresh Timer is scheduled on every view creation.
        this.compact = true;

        new StringBuilder(" : ").append(paramBundle == null);

        demoController = DemoController.getInstance();

        executor = Executors.newCachedThreadPool();

        // Stores the current app version only when it differs from the recorded one.
        if (IntercomUtils.hasAppVersionChanged(getAppContext())) {

            IntercomUtils.storeAppVersion(getAppContext());
        }

        ServerProxy.getInstance().savePushKey(FirebaseInstanceId.getInstance().getToken(), getAppContext());

        this.previewImage = ((ImageView) findViewSafe(R.id.preview_image));
        this.cameraView = ((TextureView) findViewSafe(R.id.camera_view));
        this.placeholderView = findViewSafe(R.id.placeholder_view);

        this.liveButton = ((ImageButton) findViewSafe(R.id.door_button_1));
        // Type-six intercoms use the HTTP door button as switchButton. Every other case, including
        // a null store or no active intercom, uses door_button_2.
        this.switchButton = ((ImageButton) findViewSafe(intercomStore != null && intercomStore.getActiveIntercom(true) != null ?
                (intercomStore.getActiveIntercom(true).isTypeSix() ? R.id.door_button_http : R.id.door_button_2)
                : R.id.door_button_2));
        this.flashButton = ((ImageButton) findViewSafe(R.id.door_button_3));
        this.cameraButton = ((ImageButton) findViewSafe(R.id.light_button));
        this.hangupButton = ((ImageButton) findViewSafe(R.id.hangup_button));
        this.talkButton = ((ImageButton) findViewSafe(R.id.talk_button));
        this.titleText2 = ((TextView) findViewSafe(R.id.title_text2));
        this.subtitleText2 = ((TextView) findViewSafe(R.id.subtitle_text2));
        this.detailText = ((TextView) findViewSafe(R.id.detail_text));
        this.timerText = ((TextView) findViewSafe(R.id.timer_text));
        this.countText = ((TextView) findViewSafe(R.id.count_text));
        this.statusText = ((TextView) findViewSafe(R.id.status_text));
        this.brandText = ((TextView) findViewSafe(R.id.brand_text));
        this.brandText.setText(Html.fromHtml("<font color='#444444'>Acme</font><font color='#00ADEF'>Bell</font>"),
                TextView.BufferType.SPANNABLE);

        this.previewImage.setOnClickListener(new DebouncedClickListener(this));

        // Both arguments are 180,000 (3 * 60 * 1000) for the primary brand, otherwise 600,000 (10
        // * 60 * 1000).
        this.idleTimer = new TimeoutCountDownTimer(this, IntercomUtils.isPrimaryBrandNow() ? 3 * 60 * 1000 : 10 * 60 * 1000,
                IntercomUtils.isPrimaryBrandNow() ? 3 * 60 * 1000 : 10 * 60 * 1000);

        if (this.compact) {
            this.refreshTimer = new Timer();
            // java.util.Timer runs RefreshTimerTask on its own background thread, first
            // immediately and then every 5,000 ms. onDestroyView cancels it.
            this.refreshTimer.scheduleAtFixedRate(new RefreshTimerTask(this), 0L, 5 * 1000);
        }

        // The status text starts hidden, and updateStatusText makes it visible again.
        this.statusText.setVisibility(View.GONE);

        new StringBuilder("!!! pid: ").append(Process.myPid()).append(" creating thread: ").append(Thread.currentThread())
                .append(", liveML!");

        new ConnectionWatchdog(this).start();

        return this.view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling ends further RefreshTimerTask runs. The null check covers a view whose timer
        // was never created.
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }

        new StringBuilder("!!! pid: ").append(Process.myPid()).append("  thread: ").append(Thread.currentThread())
                .append(",").append(LibraryBase.getCallerName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new StringBuilder("Click at pos:").append(position);
        // Clicks are ignored while a demo is active.
        if (!DemoController.getInstance().isDemoActive()) {
            refreshTimers();
            Intercom intercom = (Intercom) parent.getItemAtPosition(position);

            new StringBuilder("itemClick: ").append(intercom.getUser());

            // The new intercom becomes active before PROGRESS is reported, because
            // StatusChangeListener forwards only states whose MAC matches the active intercom.
            intercomStore.setActiveIntercom(intercom);

            stopCamera();
            statusListener.onStateChanged(PlaybackState.PROGRESS, intercom.getHashedMac());
            this.handler.removeCallbacks(this.refreshRunnable);

            showStatusText(R.drawable.ic_live_status);

            loadStatusAsync(intercom);

            // stopTalking always runs first. An intercom whose NFR is TRUE re-enters talk mode
            // with a fresh talkTimer, and any other leaves talk mode.
            stopTalking();
            if (intercom.getIntercomNfr() == TriState.TRUE) {
                startTalking();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        new StringBuilder("!!! pid: ").append(Process.myPid()).append("  thread: ").append(Thread.currentThread())
                .append(",").append(LibraryBase.getCallerName());

        // An exception here skips the rest of this block, including playback.stop and
        // idleTimer.cancel.
        try {
            if (intercomStore != null && intercomStore.getActiveIntercom(true) != null) {
                intercomStore.getActiveIntercom(true).setTalking(false);
            }

            if (audioEngine != null) {
                audioEngine.close();
            }
            stopCamera();
            cameraManager.removeListener(stateListener);
            playback.stop();

            this.handler.removeCallbacks(this.refreshRunnable);
            idleTimer.cancel();
        } catch (Exception ex) {
            Log.w(LOG_TAG, "onPause. exception: " + ex);
        }

        demoController.activityStopped();
        demoController.dismissChoiceDialog(false);

        ((TextView) findViewSafe(R.id.brand_text)).getVisibility();

        new StringBuilder("!!! pid: ").append(Process.myPid()).append("  thread: ").append(Thread.currentThread())
                .append(",").append(LibraryBase.getCallerName());

        // Closes the decoder, stops the camera, removes queued refreshes and cancels the idle
        // timer in a separate try, so these still happen when the first block threw before
        // reaching them.
        try {
            if (audioEngine != null) {
                audioEngine.close();
            }

            stopCamera();

            this.handler.removeCallbacks(this.refreshRunnable);

            new StringBuilder("onStop: ").append(this.previewImage.getHeight());
            idleTimer.cancel();
        } catch (Exception ex) {
            Log.w(LOG_TAG, "onStop. exception: " + ex);
        }

        // Runs after both try blocks, so the demo is cleared even when they failed.
        demoController.clearDemo(context, false);
    }

    @Override
    public final void onTalkStarted() {
        // Talk mode shows the still preview image in place of the TextureView.
        previewImage.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.GONE);
    }

    @Override
    public final void onTalkEnded() {
        // Requires a non-null camera. Intercom output is turned off while audio stays enabled.
        camera.setIntercomEnabled(false);
        camera.setAudioEnabled(true);
    }

    @Override
    public final void onLayoutChanged() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. DelayedRefreshRunnable runs there 200 ms later.
        new Handler().postDelayed(new DelayedRefreshRunnable(this), 200L);
    }

    @Override
    public final void onShow() {
        super.onShow();
        refreshTimers();

        new StringBuilder("!!! pid: ").append(Process.myPid()).append("  thread: ").append(Thread.currentThread())
                .append(",").append(LibraryBase.getCallerName());

        notifyListChanged();

        new StringBuilder("onResume (").append(intercomStore.getIntercoms().size()).append(" intercoms)");

        statusText.setVisibility(View.GONE);
        // With no intercoms, status 3 shows the no_intercoms text. Otherwise a running demo gets
        // this screen attached.
        if (intercomStore.getIntercoms().size() == 0) {
            updateStatusText(3);
        } else if (DemoController.getInstance().isDemoActive()) {
            DemoController.getInstance().attachScreen(this);
        }

        demoController.activityStarted();
        if (DemoController.getInstance().isDemoActive()) {
            onCallStateChanged(false);
        }

        // The listener is added before detection starts, so it is in place once detection begins.
        cameraManager.addListener(stateListener);
        cameraManager.startDetection(getAppContext());
        audioEngine.setListener(volumeListener);

        // Any exception from building a Playback on the app engine falls back to the no-argument
        // Playback.
        try {
            playback = new Playback(IntercomApp.getEngine());
        } catch (Exception ex) {
            playback = new Playback();
        }

        this.handler.removeCallbacks(this.refreshRunnable);
        refreshTimers();

        showStatusText(R.drawable.ic_live_status);

        IntercomApp.enablePush();

        // A pending request reloads the list and stops the camera. loadStatusAsync below then
        // starts it again for whichever intercom is active.
        if (intercomStore.isRequestPending()) {
            intercomStore.reloadIntercoms(getAppContext());
            stopCamera();
        }

        // Does nothing when no intercom is active.
        loadStatusAsync(intercomStore.getActiveIntercom(true));

        stopTalking();
        // Talk mode is entered only when an active intercom exists and its NFR value is TRUE. Any
        // other TriState leaves it off.
        if (intercomStore.getActiveIntercom(false) != null && intercomStore.getActiveIntercom(true).getIntercomNfr() == TriState.TRUE) {
            startTalking();
        }

        hideSystemUi(getActivity());
    }

    @Override
    protected final void onIntercomSelected(Intercom intercom) {
        // Ignored during a demo, with an empty list or with a null intercom.
        if (DemoController.getInstance().isDemoActive()) {
            // don't do anything
        } else if ((intercomStore.getIntercoms().size() > 0) && (intercom != null)) {
            refreshTimers();

            new StringBuilder("itemClick: ").append(intercom.getUser());

            // Compared by reference. Selecting the already active object does nothing, while a
            // different instance restarts the camera.
            if (intercom != intercomStore.getActiveIntercom(true)) {
                resetControlIcons();

                intercomStore.setActiveIntercom(intercom);

                if (intercomStore != null) {
                    // Sets selectedPosition to the last index whose user matches
                    // case-insensitively, and keeps the old value when none matches. Example:
                    // users "A", "b", "a" with selection "a" give position 2.
                    for (int i = 0; i < intercomStore.getIntercomCount(); i++) {
                        if (((Intercom) intercomStore.getIntercoms().get(i)).getUser().equalsIgnoreCase(intercom.getUser())) {
                            this.selectedPosition = i;
                        }
                    }
                }

                new StringBuilder("LiveView - itemClick: curPos=").append(this.selectedPosition)
                        .append(" for Current Intercom=").append(intercom);

                // Same sequence as onItemClick: stop the camera, report PROGRESS for the new MAC,
                // drop queued refreshes, show the live icon, start the new camera and reset talk
                // mode.
                stopCamera();
                this.statusListener.onStateChanged(PlaybackState.PROGRESS, intercom.getHashedMac());
                this.handler.removeCallbacks(this.refreshRunnable);

                showStatusText(R.drawable.ic_live_status);

                loadStatusAsync(intercom);

                stopTalking();

                if (intercom.getIntercomNfr() == TriState.TRUE) {
                    startTalking();
                }
            }
        }
    }

    @Override
    public final void onCallStateChanged(boolean isInCall) {
        // Posting moves the visibility change onto the handler's thread, whatever thread calls
        // this.
        this.handler.post(new SetViewVisibleRunnable(this, isInCall));
    }

    @Override
    public final void onViewClicked(View v) {
        // Every button is ignored when no intercom is active.
        if (intercomStore == null || intercomStore.getActiveIntercom(true) == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.hangup_button) {
            endTalk(v);
        } else if (id == R.id.talk_button) {
            startHandsfreeSession();
        } else if (id == R.id.door_button_1) {
            onControlClick(v);
        } else if (id == R.id.door_button_2) {
            onControlClick(v);
        } else if (id == R.id.door_button_indoor) {
            onControlClick(v);
        } else if (id == R.id.door_button_3) {
            onControlClick(v);
        } else if (id == R.id.door_button_http) {
            onControlClick(v);
        } else if (id == R.id.light_button) {
            // With a camera, the light button is disabled and shown pressed (except in mock-up
            // mode) before ActionTask runs LIGHT on the thread pool. Without one, only the timers
            // are refreshed.
            refreshTimers();
            if (camera != null) {
                if (intercomStore.getActiveIntercom(true) != null && !intercomStore.getActiveIntercom(true).isMockUpMode()) {
                    cameraButton.setImageResource(R.drawable.ic_camera_pressed);
                }
                cameraButton.setEnabled(false);
                new ActionTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        ActionType.LIGHT);
            }
        }
    }

    /**
     * Starts a handsfree talk session with the selected intercom.
     */
    private void startHandsfreeSession() {
        // During a demo only a dialog is shown, and no session starts.
        if (DemoController.getInstance().isDemoActive()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.context);

            alertDialog.setTitle(R.string.demo_dialog_title);

            alertDialog.setMessage(R.string.demo_dialog_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new EmptyClickListener(this));

            alertDialog.create().show();
        } else {
            if (!compact) {
                talkButton.setImageResource(R.drawable.ic_talk_pressed);
            }
            Intercom intercom = intercomStore.getActiveIntercom(true);

            long acceptDelay = intercom.getLastRing().getTime();
            long timeElapsedSinceRing = new Date().getTime() - acceptDelay;
            // toSeconds truncates, so 45,999 ms since the last ring counts as 45 seconds.
            long sinceRingInSeconds = TimeUnit.MILLISECONDS.toSeconds(timeElapsedSinceRing);

            // Talking is allowed when watching is always allowed or the last ring is recent enough
            if ((!intercom.isAllowWatch() && (sinceRingInSeconds <= intercom.getWatchAlwaysTime())) || intercom.isAllowWatch()) {
                // The condition reduces to isAllowWatch() or sinceRingInSeconds <=
                // getWatchAlwaysTime(). Example: with watching not allowed and a limit of 60, a
                // ring 45 seconds ago passes and one 61 seconds ago does not.
                refreshTimers();
                // With no camera, nothing happens beyond the timer refresh.
                if (camera == null) {
                    new StringBuilder().append(LibraryBase.getCallerName()).append("camera is null");
                } else {
                    SharedPreferences sp = context.getSharedPreferences(getActivity().getApplication()
                            .getPackageName(), Context.MODE_PRIVATE);

                    camera.setAudioEnabled(true);

                    new StringBuilder("P2T:").append(sp.getBoolean("push2talk", false))
                            .append("  Handsfree:")
                            .append(sp.getBoolean("handsfreeEnabled", true));

                    // Submits StartAudioRunnable and returns without waiting. The idle timer is
                    // then cancelled and timeoutTimer restarted below, so timeoutTimer governs the
                    // session until refreshTimers runs again.
                    releaseAudio();

                    idleTimer.cancel();

                    intercomStore.getActiveIntercom(true).setTalking(true);
                    camera.setIntercomEnabled(true);

                    try {
                        // A zero-filled buffer of 160 samples goes to the camera before playback
                        // starts. A failure is only printed, and the session continues.
                        short[] samples = new short[160];
                        camera.onAudioData(samples);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    playback.start(camera, false);

                    // show the hang up button instead of the talk button
                    talkButton.setVisibility(View.GONE);
                    hangupButton.setVisibility(View.VISIBLE);

                    restartTimeout();

                    camera.setRateListener(new ProgressListener(this));
                }
            }
        }
    }

    /**
     * Requires a non-null activity, and getActivity returns null while the fragment is detached.
     */
    private static void hideSystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT > 10) { // hide system UI on Android 3.0+
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (isKitKat()) { // hide Navigation bar
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);

        } else {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * @return true if running on Android 4.4 or later
     */
    private static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Ends the current talk session.
     *
     * @param button clicked view
     */
    public final void endTalk(View button) {
        // Disabled at once so it cannot be tapped during teardown. ButtonEnabler below undoes
        // this.
        talkButton.setEnabled(false);
        if (!compact) {
            talkButton.setImageResource(R.drawable.ic_talk_pressed);
        }
        if (!compact) {
            hangupButton.setImageResource(R.drawable.ic_hangup_pressed);
        }
        refreshTimers();
        timeoutTimer.cancel();
        // Playback stops before releaseSession queues StopAudioRunnable. The talking flags below
        // need an active intercom.
        if (playback != null) {
            playback.stop();
        }
        releaseSession();

        intercomStore.getActiveIntercom(true).setTalking(false);
        // Marks the call inactive on the store singleton as well as clearing the talking flag.
        IntercomStore.getInstance().setCallActive(intercomStore.getActiveIntercom(true), false);

        hangupButton.setVisibility(View.GONE);
        talkButton.setVisibility(View.VISIBLE);

        if (camera != null) {
            camera.setAudioListener(null);
            camera.setIntercomEnabled(false);
        }

        // re-enable the talk button after 3 seconds
        new Handler(Looper.getMainLooper()).postDelayed(new ButtonEnabler(this), 3 * 1000);

        try {
            // Failures while disabling push are swallowed, so the hang-up still completes.
            IntercomApp.disablePush();
        } catch (Exception ex) {
            // ignored
        }
    }

    final void stopCamera() {
        try {
            // cancel(true) interrupts a StartCamRunnable that is still running.
            if (cameraTask != null) {
                cameraTask.cancel(true);
            }

            if (camera != null) {
                // The listener is cleared before close, so this camera's later state changes no
                // longer reach the fragment.
                camera.setConnectionStateListener(null);
                camera.close();
            }

            // Runs only if the steps above did not throw, and any exception is dropped.
            timeoutTimer.cancel();
        } catch (Exception ex) {
            new StringBuilder("StopCam Error: ").append(ex);
        }
    }

    void showStatusText(final int resource) {
        // ImageResourceSetter applies the resource id on the handler's thread.
        handler.post(new ImageResourceSetter(this, resource));
    }

    void updateStatusText(int status) {
        statusText.setVisibility(View.VISIBLE);
        // 1 selects the brand or generic string via isPrimaryBrand, 2 the secondary string and 3
        // no_intercoms. Other values only make the text visible with its old content.
        switch (status) {
            case 1:
                statusText.setText(IntercomUtils.isPrimaryBrand(getResources())
                        ? R.string.status_text_brand : R.string.status_text_generic);
                break;
            case 3:
                statusText.setText(R.string.no_intercoms);
                break;
            case 2:
                statusText.setText(R.string.status_text_secondary);
                break;
            default:
                break;
        }
    }

    final void cancelIdleTimer() {
        idleTimer.cancel();
    }

    final void cancelTimeoutTimer() {
        timeoutTimer.cancel();
    }

    final void showPreviewImage(Bitmap bitmap) {
        // Does nothing while detached. Otherwise BitmapSetter runs on the UI thread, so any thread
        // may call this.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new BitmapSetter(this, bitmap));
        }
    }

    /**
     * Restarts the 30 second expiry timer for the given value.
     */
    final void startTimeoutTask(String id) {
        // Two calls in quick succession leave only the second 30,000 timer running, since the
        // first is cancelled here.
        cancelPendingTask();
        timeoutTask = new ExpiryTimer(this, 30000L, 30000L, id);
        timeoutTask.start();
    }

    final void setAudioEnabled(boolean enabled) {
        new StringBuilder("setAudioEnabled: ").append(enabled).append(", volume: ")
                .append(intercomStore.getActiveIntercom(true).getVolume());
        // The enabled branch needs a non-null camera and active intercom. It sets priority from
        // getVolume and mic gain from computeVolumeValue.
        if (enabled) {
            handler.post(new ShowPanelRunnable(this));
            camera.setAudioListener(null);
            camera.setPriority(intercomStore.getActiveIntercom(true).getVolume());
            new StringBuilder("Set gain in setAudioEnabled gain=").append(intercomStore.getActiveIntercom(true).getGain());
            camera.setMicGain(intercomStore.getActiveIntercom(true).computeVolumeValue());
            return;
        }
        // Disabling hides the panels. The listener is cleared and playback stopped only when a
        // Playback exists.
        handler.post(new HidePanelsRunnable(this));
        if (playback != null) {
            camera.setAudioListener(null);
            playback.stop();
        }
    }

    final void postStateToggle(boolean enabled) {
        handler.post(new SetSwitchButtonVisibleRunnable(this, enabled));
    }

    protected void loadStatusAsync(Intercom intercom) {
        // A null intercom returns without stopping the current camera.
        if (intercom == null) {
            return;
        }

        new StringBuilder("StartCam: ").append(intercom.getHashedMac())
                .append("::").append(intercom.getUser()).append(" started=").append(started);

        started = true;

        // Stopping first cancels the previous start task and closes its camera, so cameraTask
        // holds only the newest Future.
        stopCamera();
        cameraTask = executor.submit(new StartCamRunnable(this, intercom));

    }

    private void restartTimeout() {
        // Cancelling first makes start begin one fresh countdown from the full length.
        timeoutTimer.cancel();
        timeoutTimer.start();
    }

    /**
     * Both accessors synchronize on the fragment, so a value set here on one thread is seen by
     * updateLandscapeView on another.
     */
    final synchronized void setTalking(boolean paramBoolean) {
        talking = paramBoolean;
    }

    final synchronized boolean updateLandscapeView() {
        return talking;
    }

    final void resetControlIcons() {
        // Requires an active intercom. Mock-up mode keeps its current icons.
        if (!intercomStore.getActiveIntercom(true).isMockUpMode()) {
            liveButton.setImageResource(R.drawable.ic_live);
            cameraButton.setImageResource(R.drawable.ic_camera);
            hangupButton.setImageResource(R.drawable.ic_hangup);
            talkButton.setImageResource(R.drawable.ic_talk);
        }
    }

    @Override
    protected final void setupViews() {
        // Do nothing
    }

    @Override
    public final void reloadData() {
        // Do nothing
    }

    @Override
    protected final int getListViewId() {
        return R.id.intercom_list;
    }

    @SuppressLint("NewApi")
    private void onControlClick(View view) {
        // Demo mode blocks door actions before the timers are refreshed.
        if (DemoController.getInstance().isDemoActive()) {
            return;
        }
        if (intercomStore.getActiveIntercom(true) != null && !intercomStore.getActiveIntercom(true).isMockUpMode()) {
            // The live button shows pressed whichever door button was clicked.
            liveButton.setImageResource(R.drawable.ic_live_pressed);
        }
        refreshTimers();

        if (camera == null) {
            return;
        }

        // door_button_1 gives type 1 with OPEN, door_button_2 and door_button_http give type 2
        // with OPEN, door_button_3 gives type 3 with HTTP, and door_button_indoor leaves type 0
        // with OPEN.
        int type = 0;
        if (view.getId() == R.id.door_button_1) {
            type = 1;
        } else if (view.getId() == R.id.door_button_2 || view.getId() == R.id.door_button_http) {
            type = 2;
        } else if (view.getId() == R.id.door_button_3) {
            type = 3;
        }

        new ActionTask(this, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                type == 3 ? ActionType.HTTP : ActionType.OPEN);

    }

    @Override
    public final void onExtraClick() {
        if (this.statusText.getVisibility() == View.VISIBLE) {
            this.statusText.setVisibility(View.GONE);
        }
        // The camera is restarted for the active intercom only when the timer text was visible.
        if (this.timerText.getVisibility() == View.VISIBLE) {
            this.timerText.setVisibility(View.GONE);

            loadStatusAsync(intercomStore.getActiveIntercom(true));
        }
    }

    final void cancelPendingTask() {
        // Null before the first startTimeoutTask call.
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
    }

    final void refreshTimers() {
        // Cancel always runs, so an empty intercom list returns below with the idle timer stopped.
        this.idleTimer.cancel();
        this.timerText.setVisibility(View.GONE);
        if (this.intercomStore.getIntercoms().size() > 0) {
            this.statusText.setVisibility(View.GONE);
        }
        if (this.intercomStore.getIntercoms().size() <= 0) {
            return;
        }
        idleTimer.start();
        // A stream left in TIMEOUT is restarted by any interaction that calls this.
        if (this.streamState == PlaybackState.TIMEOUT) {
            stopCamera();
            loadStatusAsync(intercomStore.getActiveIntercom(true));
        }
    }

    private void releaseAudio() {
        // Both helpers submit to the executor and return at once, so callers do not wait for the
        // audio work.
        executor.submit(new StartAudioRunnable(this));
    }

    private void releaseSession() {
        executor.submit(new StopAudioRunnable(this));
    }
}
