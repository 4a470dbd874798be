/*
 * Drives the live view of an intercom: it connects to the camera through the static audioStream
 * connection, shows snapshots or video, runs two-way audio calls, and triggers relays, an HTTP
 * door, peripheral door controllers and a light. onShow and onHide bracket the screen. onShow
 * registers the discovery listener, routes audio, picks the intercom from a pending intent or
 * request and starts the camera, while onHide stops the call, camera, decoder and timers.
 * startCamera calls stopCamera first, then submits the connection work to workerPool and keeps the
 * Future in pendingStart so the next stopCamera can cancel it. Calls run startTalk, startCall,
 * configureAudio, connectCamera, beginCall, and stopCall undoes that chain; many branches depend
 * on the IntercomUtils brand checks and on static flags shared by every instance.
 */
package de.solnotia.intercomlib.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import de.solnotia.aval.AudioPlayer;
import de.solnotia.aval.CameraAuto;
import de.solnotia.aval.Connection;
import de.solnotia.aval.FrameListener;
import de.solnotia.aval.JpegSource;
import de.solnotia.aval.Playback;
import de.solnotia.aval.QualityListener;
import de.solnotia.aval.RateListener;
import de.solnotia.aval.StateListener;
import de.solnotia.aval.Stream;
import de.solnotia.aval.PlaybackState;
import de.solnotia.aval.StreamType;
import de.solnotia.aval.JpegDecoder;
import de.solnotia.aval.discovery.DiscoveryListener;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.dialogs.AuthDialogFragment;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.dialogs.RateAppDialog;
import de.solnotia.intercomlib.dialogs.Layout;
import de.solnotia.intercomlib.library.app.ActionOrigin;
import de.solnotia.intercomlib.library.app.FingerprintLockManager;
import de.solnotia.intercomlib.library.app.MainActivityRouter;
import de.solnotia.intercomlib.library.app.SmartlockManager;
import de.solnotia.intercomlib.library.network.CameraDetector;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.IntercomStore;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.LibraryBase;
import de.solnotia.intercomlib.library.utils.UiThreadRunner;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.TriState;
import de.solnotia.intercomlib.models.admin.InputChannel;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralIODoorController;
import de.solnotia.intercomlib.tasks.PeripheralLabelTask;
import de.solnotia.intercomlib.view.QualityBar;
import de.solnotia.intercomlib.view.ZoomableImageView;
import de.solnotia.logging.Log2;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Also registers itself as a proximity SensorEventListener during calls, so that sensor events can
 * set suppressRestart and make onShow and onHide skip their teardown and restart work.
 */
@SuppressLint("ServiceCast")
public class IntercomLiveFragment extends IntercomListFragment implements SensorEventListener {

    /**
     * Video surface and overlay elements.
     */
    protected TextureView videoTexture;
    /**
     * Hidden while a state dialog is shown or in demo mode; setAudioEnabled posts OverlayShower or
     * OverlayHider to toggle it around speaker changes.
     */
    protected View overlayView;
    /**
     * Whether a camera stream is active or being set up.
     */
    protected volatile boolean started = false;
    /**
     * Shared detector; discoveryListener is added to it in onShow and removed in onHide, so events
     * reach this fragment only while it is shown.
     */
    protected CameraDetector netManager = CameraDetector.getInstance();
    /**
     * Static, so the audio player and Playback outlive a single fragment instance; onShow creates
     * audioOutput only when it is still null, and stopCall and onHide stop it.
     */
    protected static AudioPlayer audioSink;
    protected static Playback audioOutput;
    /**
     * The raw video stream interface.
     */
    protected static JpegDecoder videoStream;
    /**
     * Static connection used for calls, stream selection and relay commands; several methods
     * return early when it is null, and stopCamera closes it.
     */
    protected static CameraAuto audioStream;

    /**
     * Set by the constructor, so it refers to the most recently constructed fragment.
     */
    protected static IntercomLiveFragment instance;
    protected ImageButton cameraButton;
    protected ImageButton snapshotButton;
    protected ImageButton talkButton;
    protected ImageButton callButton;
    protected DemoController intercomManager;
    protected ImageView snapshotView;
    protected LinearLayout controlsLayout;

    /**
     * Created once in onCreateView (3 minutes on the primary brand, 10 minutes otherwise);
     * cancelIdleCountdown restarts it only for intercoms that allow watching.
     */
    protected CountDownTimer idleTimer;

    protected TextView nameLabel;
    protected TextView statusLabel;
    protected TextView timerLabel;
    protected TextView titleLabel;
    protected TextView subtitleLabel;
    protected ArrayList intercomList;
    protected ImageButton muteButton;
    protected ImageButton doorButton;
    /**
     * Replaced by startCallTimeout, which cancels the previous timer first so at most one such
     * timer is referenced here.
     */
    protected CallTimeoutTimer retryTimer;
    protected ImageView placeholderImage;
    protected TextView countdownLabel;
    /**
     * Stream volume to restore; -1 when unset.
     */
    protected int savedVolume;
    /**
     * Executor for background camera and audio work.
     */
    protected ExecutorService workerPool;
    /**
     * Static so that stopCamera on any instance can cancel the last submitted camera start.
     */
    protected static Future pendingStart;
    /**
     * Whether an intent triggered the camera start.
     */
    protected boolean fromIntent;
    protected QualityBar qualityBar;
    /**
     * Matches Configuration.ORIENTATION_PORTRAIT by default and is refreshed at the end of a full
     * onShow.
     */
    protected int orientation = 1;
    /**
     * Drawable id of the placeholder last requested through setPendingRequest; -1 means none.
     * showSnapshot clears it, and onResume replays it.
     */
    private int pendingRequest = -1;

    protected DiscoveryListener discoveryListener = new CameraDetectionListener(this);
    protected FrameListener frameListener = new PlaybackCallbacks(this);
    protected JpegSource jpegSource = new JpegFrameListener(this);
    protected QualityListener qualityListener = new SizeChangeListener(this);
    protected StateListener connectionListener = new StatusListener(this);
    protected StateListener stateListener = new StatusUpdateListener(this);
    /**
     * Starts out as the very same listener object as stateListener.
     */
    protected StateListener activeStateListener = stateListener;
    /**
     * Idle timeout (3 min).
     */
    protected CountDownTimer idleTimeout = new TimeoutTimer(this, 180000L, 180000L);
    /**
     * Timer (3 sec) started together with the NFR state.
     */
    protected CountDownTimer delayTimer = new DelayTimer(this, 3000L, 3000L);
    /**
     * True from beginCall until stopCall; startTalk on the primary brand uses it to treat a second
     * press as hang-up.
     */
    private boolean streaming;
    private boolean scoConnected;
    /**
     * Set by configureAudio when a Bluetooth headset is connected, before SCO is started.
     */
    boolean scoStarting;
    /**
     * Set by startCamera on the primary brand for intercoms whose NFR is TRUE, so startVideo runs
     * when the next snapshot arrives instead of immediately.
     */
    boolean startPending;
    /**
     * Set on sensor registration so the first proximity event after acquireSensorWakeLock does not
     * set suppressRestart.
     */
    private boolean skipSensor;
    /**
     * Static flag set by later proximity events; while it is true, onShow and onHide skip most of
     * their work and setAudioEnabled skips its body. Several paths reset it to false.
     */
    protected static boolean suppressRestart;
    /**
     * True from startVideo until resetCallState; on non-primary brands setPendingRequest and
     * showSnapshot do nothing while it is set.
     */
    boolean starting;
    /**
     * Read from the "lanonly" preference in onCreateView, defaulting to false.
     */
    boolean lanOnly;
    /**
     * Most recent decoded snapshot bitmap.
     */
    Bitmap currentBitmap;
    /**
     * Status update runnable.
     */
    protected final Runnable statusRunnable = new QualityUpdater(this);
    /**
     * Current stream state.
     */
    protected PlaybackState currentState = PlaybackState.NONE;
    /**
     * Last reported stream state.
     */
    PlaybackState lastState;
    /**
     * In onShow, a non-null value on non-primary brands posts a DeferredRefreshTask when the
     * camera is not restarted.
     */
    String pendingName;
    boolean pendingStop;
    /**
     * Dismissed before showStateDialog creates the next dialog, so at most one of these dialogs is
     * tracked at a time.
     */
    AlertDialog currentDialog;
    /**
     * Returned by isCallTimedOut when asked with b true for an intercom that allows watching.
     */
    boolean keepAlive;
    /**
     * Guards showUpgradeDialog so only one upgrade dialog is opened; onCreateView resets it.
     */
    boolean dialogShown;
    /**
     * Keeps the running stream across the next show. setAudioEnabled clears it.
     */
    protected boolean keepStream;
    /**
     * Set while the microphone permission for a call is being asked.
     */
    protected boolean micActive;
    /**
     * Container of the call controls, looked up in onCreateView.
     */
    protected View controlsContainer;
    /**
     * Reports stream errors to the user.
     */
    protected final RateListener rateListener = new ErrorCallback(this);
    /**
     * Whether the zoomable snapshot was fitted to the view since the last placeholder.
     */
    boolean snapshotFitted;
    /**
     * Set when a BLOCKED state arrives while state updates are paused.
     */
    boolean videoBlocked;
    /**
     * Set while the stream reports BLOCKED, cleared when it plays.
     */
    boolean inCall;
    /**
     * Cleared when the NFR delay ends on a blocked intercom.
     */
    boolean callAllowed = true;
    /**
     * Horizontal offset of the talk button in the alternate layout, in pixels.
     */
    int overlayOffset;
    /**
     * Used as the log tag and as the wake-lock tag.
     */
    protected static String TAG7 = "iw";
    /**
     * Created by reloadData in demo mode for the demo video and stopped in onHide.
     */
    MediaPlayer mediaPlayer;
    /**
     * Held only between acquireSensorWakeLock and releaseSensorWakeLock, and only on API 21 and
     * later.
     */
    private PowerManager.WakeLock wakeLock = null;
    private SensorManager sensorManager;
    private boolean handsfree;
    /**
     * Static single-thread scheduler shared by all instances.
     */
    protected static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Static flag that makes setAudioEnabled and onShow skip playback work once; setAudioEnabled,
     * beginCall and onShow clear it.
     */
    protected static boolean suppressPlayback;

    public IntercomLiveFragment() {
        instance = this;
    }

    /**
     * Records the placeholder drawable and posts ResourceImageLoader to the UI thread. On
     * non-primary brands the request is dropped entirely while the NFR delay runs (starting). With
     * no activity attached, only the id is stored, and onResume posts it again.
     */
    protected final void setPendingRequest(int requestCode) {
        if (!IntercomUtils.isPrimaryBrandNow() && this.starting) {
            return;
        }
        this.pendingRequest = requestCode;

        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new ResourceImageLoader(this, requestCode));
        }
    }

    /**
     * Accuracy changes are irrelevant; only onSensorChanged is used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Acts only while a placeholder is still pending, which means no snapshot has arrived
        // since the last request.
        if (this.intercomStore != null && this.pendingRequest != -1) {
            if (intent != null && intent.hasExtra("intercomTypeId")) {
                Intercom intercom = this.intercomStore.getActiveIntercom(true);
                // Restarts the camera only when the intent's intercomTypeId equals the active
                // intercom's user and no call is running, so an incoming call never interrupts an
                // ongoing talk.
                if (intercom != null
                        && intent.getStringExtra("intercomTypeId").equals(intercom.getUser()) &&
                        !intercom.isTalking()) {
                    this.stopCamera();
                    this.startCamera(intercom, false);
                }
            }
        }
    }

    @Override
    public final void onConfigChanged(Configuration newConfig) {
        super.onConfigChanged(newConfig);
        // Touches the proximity lock only during a call. Primary brand in portrait takes it;
        // landscape or any other brand releases it, so the screen is not switched off while the
        // phone is held sideways.
        if (this.intercomStore != null && this.intercomStore.getActiveIntercom(true) != null && this.intercomStore.getActiveIntercom(true).isTalking()) {
            if (IntercomUtils.isPrimaryBrandNow() && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.acquireSensorWakeLock();

            } else {
                this.releaseSensorWakeLock();
            }
        }
    }

    protected final void showSnapshot(final Bitmap bmp) {
        // Cleared first so onResume does not paint the placeholder over the snapshot.
        this.pendingRequest = -1;
        // On non-primary brands a null bitmap, or any bitmap while the NFR delay runs, is ignored.
        // The primary brand passes both through to ImageApplier.
        if (!IntercomUtils.isPrimaryBrandNow() && (this.starting || bmp == null)) {
            return;
        }

        // The first snapshot after a primary-brand start with NFR TRUE begins the deferred NFR
        // phase via startVideo.
        if (this.startPending) {
            this.startPending = false;
            this.startVideo();
        }

        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new ImageApplier(this, bmp));
        }
    }

    @Override
    public final void onViewClicked(final View view) {
        try {
            if (this.intercomStore == null || this.intercomStore.getActiveIntercom(true) == null) {
                return;
            }
            // Intercoms that require confirmation show confirmAction first. The one exception is
            // the talk button (snapshotButton) while a call is running, so hanging up by that
            // button is immediate. Exceptions from the handlers are caught and printed.
            if (this.intercomStore.getActiveIntercom(true).isConfirmAction() && (view != this.snapshotButton || !this.intercomStore.getActiveIntercom(true).isTalking())) {
                this.confirmAction(view);
            } else {
                this.handleClick(view);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a relay of the active intercom. The view id picks a mode: door_button_1 gives 1,
     * door_button_2 or door_button_http gives 2, door_button_3 gives 3, and any other view gives
     * 0. The mode is then adjusted before the command is sent directly or after authentication.
     */
    public final void openRelay(final View view, int portId, final Peripheral peripheral, final Relay door) {
        Intercom intercom = this.intercomStore.getActiveIntercom(true);
        if (DemoController.getInstance().isDemoActive()) {
            DialogUtils.showShortToastRes(this.context, R.string.demo_mode);
            return;
        }
        // The condition holds only when the camera version is at least 108 and
        // isCallTimedOut(intercom, true) reports true. In that case the upgrade dialog replaces
        // the action.
        if (IntercomUtils.isPrimaryBrandNow() && intercom.getCameraVersion() >= 108 && (intercom.getCameraVersion() < 108 || this.isCallTimedOut(intercom, true))) {
            this.showUpgradeDialog();
            return;
        }
        // Resets the idle countdown so a door action counts as user activity; with the flag set
        // and the stream in TIMEOUT, this also restarts the camera.
        this.cancelIdleCountdown(true);
        if (IntercomLiveFragment.audioStream == null) {
            return;
        }

        int mode = 0;
        if (view.getId() == R.id.door_button_1) {
            mode = 1;
        } else if (view.getId() == R.id.door_button_2 || view.getId() == R.id.door_button_http) {
            mode = 2;
        } else if (view.getId() == R.id.door_button_3) {
            mode = 3;
        }
        // On HTTP-enabled intercoms, port 2 always means the HTTP door (mode 3), whatever button
        // was pressed.
        if (this.intercomStore.getActiveIntercom(true).isHttpEnabled() && portId == 2) {
            mode = 3;
        }
        // Example: on the indoor-station brand, door_button_indoor arrives from handleClick with
        // port 1 and mode 0, so it is rewritten to mode 3 and port 3.
        if (IntercomUtils.isIndoorStationBrandNow() && mode == 0) {
            mode = 3;
            portId = 3;
        }

        // When applyAdminSettings(door) returns false, the command is sent without authentication.
        // Otherwise an AuthDialogFragment collects it, and PeripheralActionCallback carries the
        // peripheral, door, mode and port for the later send.
        if (!FingerprintLockManager.getInstance(this.context).applyAdminSettings(door)) {
            this.sendRelayCommand(peripheral, door, mode, portId);
            return;
        }

        final AuthDialogFragment authDialog = new AuthDialogFragment();

        authDialog.setMode(ActionOrigin.RELAY);
        authDialog.setRelayName(door.getDisplayName());
        authDialog.setListener(new PeripheralActionCallback(this, authDialog, peripheral, door, mode, portId));
        authDialog.setCancelable(true);

        // The dialog stays open when the door has biometrics enabled.
        authDialog.setKeepOpen(door.isBiometricsEnabled());

        authDialog.show(this.getFragmentManager(), null);
    }

    @Override
    protected final void onIntercomSelected(Intercom intercom) {
        if (!DemoController.getInstance().isDemoActive()) {
            if (this.intercomStore.hasActiveIntercom()) {
                if (this.intercomStore.getActiveIntercom(true).isTalking()) {
                    this.stopCall(null);
                }
                this.intercomStore.getActiveIntercom(true).setTalking(false);
            }
            this.intercomStore.setActiveIntercom(intercom);
            this.cancelIdleCountdown(true);

            if (this.intercomStore != null) {
                // Scans all intercoms for the same user, compared case-insensitively. With
                // duplicates, the last match sets selectedPosition.
                for (int i = 0; i < this.intercomStore.getIntercomCount(); ++i) {
                    Intercom intercomItem = (Intercom) this.intercomStore.getIntercoms().get(i);
                    if (intercomItem.getUser().equalsIgnoreCase(intercom.getUser())) {
                        selectedPosition = i;
                    }
                }
            }
            new StringBuilder("LiveView - itemClick: curPos=").append(this.selectedPosition).append(" for Current Intercom=").append(intercom);
            this.stopCamera();
            this.stateListener.onStateChanged(PlaybackState.PROGRESS, intercom.getHashedMac());
            if (this.qualityBar != null) {
                this.qualityBar.applyCompactLayout();
            }
            // Stops pending status updates for the old intercom before the new camera start.
            handler.removeCallbacks(this.statusRunnable);
            setPendingRequest(R.drawable.placeholder_connecting);
            this.startCamera(intercom, false);
        }
    }

    /**
     * Shows at most one non-cancelable dialog until onCreateView resets dialogShown. The message
     * depends on the active intercom: the hardware text when NFR is true, the remote text when
     * watching is not allowed, and the generic text otherwise, including when there is no active
     * intercom.
     */
    final void showUpgradeDialog() {
        if (dialogShown) {
            return;
        }
        dialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.call_unavailable_title);
        IntercomRegistry intercomStore = IntercomRegistry.getInstance();
        Intercom intercom = null;
        if (intercomStore != null) {
            intercom = intercomStore.getActiveIntercom(true);
        }
        if (intercom != null && intercom.isNfrTrue()) {
            builder.setMessage(getResources().getString(R.string.call_unavailable_hardware)).setCancelable(false).setPositiveButton(R.string.ok, new UnlockConfirmListener(this));
        } else if (intercom != null && !intercom.isAllowWatch()) {
            builder.setMessage(getResources().getString(R.string.call_unavailable_remote)).setCancelable(false).setPositiveButton(R.string.ok, new UnlockConfirmListener(this));
        } else {
            builder.setMessage(getResources().getString(R.string.call_unavailable)).setCancelable(false).setPositiveButton(R.string.ok, new UnlockConfirmListener(this));
        }
        builder.create().show();
    }

    /**
     * Returns true after showing the demo-mode dialog, so startTalk and startCall stop right there
     * in demo mode; returns false otherwise without showing anything.
     */
    private boolean showLockedDialog() {
        if (DemoController.getInstance().isDemoActive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.demo_mode);
            builder.setMessage(R.string.demo_mode_unavailable).setCancelable(false).setPositiveButton(R.string.ok, new NoopDialogListener(this));
            builder.create().show();
            return true;
        }
        return false;
    }

    /**
     * Recomputes button visibility for the active intercom. HTTP-enabled intercoms show the mute
     * button and hide talkButton (door_button_1).
     */
    final void refreshControls() {
        if (this.intercomStore != null) {
            Intercom intercom = this.intercomStore.getActiveIntercom(true);
            if (intercom != null) {
                if (intercom.isHttpEnabled()) {
                    if (this.muteButton != null) {
                        this.muteButton.setVisibility(View.VISIBLE);
                    }
                    if (this.talkButton != null) {
                        this.talkButton.setVisibility(View.GONE);
                    }
                }
                // Example: a non-primary brand with protocol type 2 and no HTTP passes true. The
                // primary brand without HTTP passes false, and HTTP-enabled intercoms always pass
                // true.
                this.updateSecondaryVisibility(
                        !(IntercomUtils.isPrimaryBrandNow() && !intercom.isHttpEnabled()
                                || intercom.getProtocolType() != 2 && !intercom.isHttpEnabled()));
                if (IntercomUtils.isIndoorStationBrandNow()) {
                    // On the indoor-station brand the mute button is shown only when getRelais()
                    // returns 2; the control weights are then recomputed to match.
                    if (intercom.getRelais() == 2) {
                        this.muteButton.setVisibility(View.VISIBLE);
                    } else {
                        this.muteButton.setVisibility(View.GONE);
                    }
                    this.updateLandscapeView();
                }
            }
        }
    }

    private void submitStop() {
        // Runs CallCleanupTask off the UI thread on workerPool.
        this.workerPool.submit(new CallCleanupTask(this));
    }

    private void restartIdleTimer() {
        // Cancelled before start so the countdown restarts from its full 3 minutes instead of
        // continuing.
        this.idleTimeout.cancel();
        this.idleTimeout.start();
    }

    /**
     * Switches between the intercom list and the push-to-talk button, on the primary brand only
     * and only when both push2talk and handsfreeEnabled are set. The inherited loading field acts
     * as the toggle: each call flips it.
     */
    private void updatePushToTalk() {
        if (!IntercomUtils.isPrimaryBrandNow() || this.getActivity() == null) {
            return;
        }
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(this.getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("push2talk", false)
                && sharedPreferences.getBoolean("handsfreeEnabled", true)) {
            // loading true means the push-to-talk button is showing; this branch restores the list
            // or toggle layout and hides the button.
            if (this.loading) {
                this.loading = false;
                if (!IntercomUtils.isPrimaryBrandNow()) {
                    this.findViewSafe(R.id.push_to_talk_container).setVisibility(View.VISIBLE);
                } else {
                    if (this.toggleLayout != null) {
                        this.toggleLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.findViewSafe(R.id.intercom_list).setVisibility(View.VISIBLE);
                    }
                    this.findViewSafe(R.id.push_to_talk_button).setVisibility(View.GONE);
                }
            } else {
                this.loading = true;
                if (IntercomUtils.isPrimaryBrandNow()) {
                    // Shows the push-to-talk button in place of the toggle layout (made INVISIBLE,
                    // so it keeps its space) or the list (GONE), and wires its touch listener.
                    final ImageButton imageButton = (ImageButton) this.findViewSafe(R.id.push_to_talk_button);
                    if (imageButton != null) {
                        if (this.toggleLayout != null) {
                            this.toggleLayout.setVisibility(View.INVISIBLE);
                        } else if (this.findViewSafe(R.id.intercom_list) != null) {
                            this.findViewSafe(R.id.intercom_list).setVisibility(View.GONE);
                        }
                        imageButton.setVisibility(View.VISIBLE);
                        imageButton.setOnTouchListener(this.createTouchListener((Object) imageButton));
                    }
                } else if (this.findViewSafe(R.id.push_to_talk_container) != null) {
                    this.findViewSafe(R.id.push_to_talk_container).setVisibility(View.GONE);
                }
            }
            // Refreshes the list and relayouts after the swap, because visible views changed size.
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            this.onLayoutChanged();
        }
    }

    /**
     * Turns off both intercom and audio on the shared connection; does nothing when no connection
     * exists.
     */
    static void closeStream() {
        if (IntercomLiveFragment.audioStream != null) {
            IntercomLiveFragment.audioStream.setIntercomEnabled(false);
            IntercomLiveFragment.audioStream.setAudioEnabled(false);
        }
    }

    /**
     * Maps the "intercom_id" push extra to an intercom. Every intercom that contains that push id
     * is requested in turn, so the last match wins. onShow applies the request when
     * isRequestPending is true.
     */
    private void selectIntercomFromIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            String searchId = intent.getStringExtra("intercom_id");
            if (searchId != null) {
                for (final Intercom intercom : ((Map<String, Intercom>) IntercomRegistry.getInstance().loadIntercoms(this.context)).values()) {
                    if (intercom.containsPushId(searchId)) {
                        this.intercomStore.setRequestedIntercom(intercom.getUser(), this.context);
                    }
                }
            }
        }
    }

    /**
     * Registers this fragment for proximity events and sets skipSensor so the first event does not
     * set suppressRestart.
     */
    private void acquireSensorWakeLock() {
        this.sensorManager = (SensorManager) this.getActivity().getSystemService(Context.SENSOR_SERVICE);
        final Sensor proximitySensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        this.sensorManager.registerListener((SensorEventListener) this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        suppressRestart = false;
        this.skipSensor = true;
        // Takes the wake lock only when none is held, so repeated calls during one call do not
        // stack locks; releaseSensorWakeLock frees it.
        if (Build.VERSION.SDK_INT >= 21 && this.wakeLock == null) {
            final PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
            this.wakeLock = powerManager.newWakeLock(32, IntercomLiveFragment.TAG7);
            this.wakeLock.acquire();
        }
    }

    private void configureAudio(final AudioManager audioManager) {
        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // scoConnected is true only with an enabled adapter whose profile connection state matches
        // the tested value; without an adapter it is false.
        this.scoConnected = (defaultAdapter != null && defaultAdapter.isEnabled() && defaultAdapter.getProfileConnectionState(1) == 2);

        // With Bluetooth, SCO audio is started, a receiver listens for SCO state changes, and
        // DelayedStartTask runs on its own thread. Failures while registering or starting SCO are
        // printed, and the thread still starts.
        if (this.scoConnected) {
            this.scoStarting = true;
            try {
                this.getActivity().registerReceiver(new ScoStateReceiver(this, audioManager), new IntentFilter("android.media.SCO_AUDIO_STATE_CHANGED"));
                audioManager.startBluetoothSco();
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Thread(new DelayedStartTask(this)).start();
        } else {
            this.connectCamera(this.scoConnected);
        }
    }

    /**
     * Builds the door choice for the primary brand. Labels, ids and input flags are kept in
     * parallel lists, so position i in the dialog means entry i of each list. Other brands open
     * the relay directly.
     */
    private void showCallPicker(final View view, final int portId) {
        if (IntercomUtils.isPrimaryBrandNow()) {
            Intercom intercom = this.intercomStore.getActiveIntercom(true);
            if (!intercom.isHttpEnabled()) {
                intercom.getSmartlocks().size();
            }
            final SmartlockManager smartlockManager = new SmartlockManager(intercom, this.context);
            smartlockManager.setListener(new ContactLoadCallback(this, intercom, smartlockManager));
            smartlockManager.reload(intercom.getSmartlocks());
            List<String> finalList = new ArrayList<String>();
            List<Integer> indexes = new ArrayList<Integer>();
            List<Object> objectList = new ArrayList<Object>();
            List<Boolean> booleanList = new ArrayList<Boolean>();
            // Only relays allowed for this user are listed. objectList holds a Relay only for
            // these entries, plus null for the HTTP door.
            for (Relay object : (List<Relay>) intercom.getRelayElements()) {
                if (!intercom.isRelayAllowed(String.valueOf(object.getId()))) {
                    continue;
                }
                finalList.add(object.getDisplayName());
                indexes.add(Integer.valueOf(object.getId()));
                objectList.add(object);
                booleanList.add(false);
            }
            final List<String> finishedList = finalList;
            if (intercom.isHttpEnabled()) {
                finishedList.add(this.context.getString(R.string.http_door));
                indexes.add(2);
                objectList.add(null);
                booleanList.add(false);
            }
            // currentCount is the number of intercom-owned entries (relays and HTTP door).
            // Peripheral entries start at this position, and peripheralList and channelList index
            // from there.
            int currentCount = indexes.size();

            List<Peripheral> peripheralList = new ArrayList<Peripheral>();
            List<Relay> channelList = new ArrayList<Relay>();
            List<PeripheralLabelTask> labelTaskList = new ArrayList<PeripheralLabelTask>();

            if (intercom.getPeripherals() != null) {
                final String doorName = this.getString(R.string.door_controller);
                for (Peripheral peripheral : intercom.getPeripherals()) {
                    if (peripheral instanceof PeripheralIODoorController) {
                        PeripheralIODoorController controller = (PeripheralIODoorController) peripheral;

                        // Each door controller gets a label task that knows its first list
                        // position. Example: two allowed relays plus HTTP give positions 0 to 2,
                        // so the controller starts at 3; with one allowed relay, peripheralCount
                        // ends at 4.
                        labelTaskList.add(new PeripheralLabelTask(this.context, intercom, peripheral, finishedList.size()));
                        int peripheralCount = finishedList.size();

                        for (Relay object2 : (List<Relay>) controller.getRelays()) {
                            if (!intercom.isRelayAllowed(controller.getUserPrefix() + "@" + object2.getId())) {
                                continue;
                            }
                            peripheralList.add(peripheral);
                            channelList.add(object2);
                            finishedList.add(peripheral.getTitle() + ": " + object2.getDisplayName() +
                                    " (" + doorName + ")");
                            indexes.add(Integer.valueOf(object2.getId()));
                            booleanList.add(false);
                            ++peripheralCount;
                        }
                        // Inputs are listed only when the camera version is at least 9999 and the
                        // controller firmware is 0 or less, or at least 9999. Input entries get a
                        // null channel and flag true.
                        if (intercom.getCameraVersion() >= 9999 && (controller.getFwVersion() <= 0 || controller.getFwVersion() >= 9999)) {
                            for (InputChannel inputChannel : (List<InputChannel>) controller.getInputs()) {
                                if (!intercom.isDisabledRelayAllowed(controller.getUserPrefix() + "@" + inputChannel.getIndex())) {
                                    continue;
                                }
                                peripheralList.add(peripheral);
                                channelList.add(null);
                                finishedList.add(peripheral.getTitle() + ": " + inputChannel.getName() +
                                        " (" + doorName + ")");
                                indexes.add(Integer.valueOf(inputChannel.getIndex()));
                                booleanList.add(true);
                                ++peripheralCount;
                            }
                        }
                        // Gives the controller's label task the position just past its last entry.
                        labelTaskList.get(labelTaskList.size() - 1).setCount(peripheralCount);
                    }
                }
            }
            // Smartlock labels come last and add nothing to indexes; positions past indexes.size()
            // therefore mean smartlocks.
            finishedList.addAll(smartlockManager.collectSelected(false, intercom));
            final String[] collectedItems = finishedList.toArray(new String[finishedList.size()]);
            // More than one choice, and not started from an intent, shows a dialog. The label
            // tasks run after it is shown and update its labels through AdapterRefreshCallback2.
            if (collectedItems.length > 1 && !this.fromIntent) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                builder.setTitle(R.string.select_door).setItems(collectedItems, null);
                final AlertDialog dialog = builder.create();
                dialog.getListView()
                        .setOnItemClickListener(new DeviceItemClickListener(this, currentCount, objectList, view, indexes, dialog, booleanList, peripheralList, channelList, smartlockManager));
                dialog.show();
                final AdapterRefreshCallback2 labelCallback = new AdapterRefreshCallback2(this, dialog);
                for (final PeripheralLabelTask peripheralLabelTask : labelTaskList) {
                    peripheralLabelTask.setCallback(labelCallback);
                    peripheralLabelTask.setLabels(collectedItems);
                    peripheralLabelTask.setIndexes(indexes);
                    peripheralLabelTask.setFlags(booleanList);
                    peripheralLabelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                return;
            }

            if (DemoController.getInstance().isDemoActive()) {
                this.openRelay(view, portId, null, null);
                return;
            }
            if (collectedItems.length > 0) {
                Relay door = (objectList.size() > 0) ? ((Relay) objectList.get(0)) : null;

                // The first intercom relay is used when intercom entries exist or peripheral
                // entries are missing; otherwise the first peripheral relay is used.
                if (currentCount > 0 || peripheralList.size() <= 0 || channelList.size() <= 0) {
                    // Example: with only a smartlock, indexes is empty, so port 1 exceeds its size
                    // 0 and smartlock position 0 is opened instead of a relay.
                    if (portId > indexes.size()) {
                        smartlockManager.onItemClick(0, indexes.size());
                        return;
                    }
                    this.openRelay(view, indexes.get(0), null, door);
                    return;
                }
                this.openRelay(view, indexes.get(0), peripheralList.get(0), channelList.get(0));
                return;
            }
            // No allowed relay, HTTP door, peripheral or smartlock: tells the user that no door is
            // available.
            final AlertDialog alertDialog = new AlertDialog.Builder(this.context).setPositiveButton(R.string.ok, null).create();
            alertDialog.setMessage(this.getString(R.string.no_door_available));
            alertDialog.show();
        } else {
            this.openRelay(view, portId, null, null);
        }

    }

    /**
     * Rotates the button from 0 to the given degrees around its own centre in 250 ms and keeps the
     * final angle. ButtonAnimationListener receives the drawable for the end of the animation;
     * callers use +137 to start and -137 to stop a call.
     */
    void animateRotation(final ImageButton imageButton, final Drawable drawable, final int degrees) {
        final RotateAnimation rotateAnimation = new RotateAnimation(0.0f, degrees, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(250L);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new ButtonAnimationListener(this, imageButton, drawable));
        imageButton.startAnimation(rotateAnimation);
    }

    /**
     * Shows the bitmap and recycles the one shown before.
     */
    void displaySnapshot(final Bitmap bitmap) {
        // The new bitmap is set before the old one is recycled, so the view never draws a recycled
        // bitmap. A recycle failure is only printed.
        this.snapshotView.setImageBitmap(bitmap);
        try {
            if (this.currentBitmap != null && !this.currentBitmap.isRecycled()) {
                this.currentBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.currentBitmap = bitmap;
    }

    /**
     * With notify set, posts a toast for the result. Otherwise, only for intent-started actions,
     * it waits for the app lock and then runs PendingActionTask with the intent on the UI thread.
     */
    void onActionResult(final boolean notify, final boolean result) {
        if (notify) {
            if (this.getActivity() != null) {
                this.getActivity().runOnUiThread(new ToastRunner(this, result));
            }
        } else if (this.fromIntent) {
            if (IntercomUtils.isPrimaryBrandNow() && Build.VERSION.SDK_INT >= 18) {
                // Wait until the app lock no longer blocks.
                while (FingerprintLockManager.getInstance(this.context).shouldRequireAuth(ActionOrigin.APP)) {
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
            Intent intent = this.getIntent();
            if (this.getActivity() != null && intent != null) {
                this.getActivity().runOnUiThread(new PendingActionTask(this, intent));
            }
        }
    }

    /**
     * n is the mode and n2 the port; note that RelayCommandTask takes them as port, then mode.
     * Mode 3 sends HTTP. A peripheral with a relay sends OPEN_PERIPHERAL, even in mode 3.
     */
    void sendRelayCommand(final Peripheral peripheral, final Relay relay, final int n, final int n2) {
        final RelayCommandTask task = new RelayCommandTask(this, n2, n);
        ActionType action = ActionType.OPEN;
        if (n == 3) {
            action = ActionType.HTTP;
        }
        if (peripheral != null && relay != null) {
            action = ActionType.OPEN_PERIPHERAL;
            task.setPeripheral(peripheral);
        }
        task.setDoor(relay);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ActionType[]{action});
    }

    /**
     * With b set and watching allowed, returns keepAlive. Otherwise it returns true only when
     * watching is not allowed and the seconds since the latest ring exceed getWatchAlwaysTime.
     * Example: a ring 90 s ago with a 60 s window gives true. With no ring, time 0 makes the age
     * huge. Null gives false.
     */
    boolean isCallTimedOut(final Intercom p, final boolean b) {
        boolean b2 = false;
        if (p != null) {
            if (!b || !p.isAllowWatch()) {
                long time = 0L;
                if (p.getLatestRing() != null) {
                    time = p.getLatestRing().getTime();
                }
                final long t = new Date().getTime() - time;
                final long toSeconds = TimeUnit.MILLISECONDS.toSeconds(t);
                if (!p.isAllowWatch() && toSeconds > p.getWatchAlwaysTime()) {
                    b2 = true;
                }
            } else {
                b2 = this.keepAlive;
            }
        }
        return b2;
    }

    void showStatus(final String text) {
        if (this.nameLabel != null) {
            this.nameLabel.setText(text);
        }
    }

    /**
     * Ignores a null intercom. Otherwise it marks the fragment as started, tears down any running
     * camera and call state, and then queues the new connection.
     */
    private void startCamera(final Intercom p, final boolean b) {
        if (p == null) {
            return;
        }
        new StringBuilder("StartCam: ").append(p.getHashedMac()).append("::").append(p.getUser()).append(" started=").append(this.started);
        this.started = true;
        this.stopCamera();
        this.resetCallState();
        // NFR TRUE starts the 3-second NFR phase: deferred to the next snapshot on the primary
        // brand, immediate elsewhere.
        if (p.getIntercomNfr() == TriState.TRUE) {
            if (IntercomUtils.isPrimaryBrandNow()) {
                this.startPending = true;
            } else {
                this.startVideo();
            }
        }

        Intercom currentIntercom = null;
        if (this.intercomStore != null) {
            currentIntercom = this.intercomStore.getActiveIntercom(true);
        }
        // Visibility follows the active intercom's audio support, which may differ from p's when p
        // is not the active intercom.
        if (currentIntercom != null) {
            if (currentIntercom.isAudioSupport()) {
                this.snapshotButton.setVisibility(View.VISIBLE);
            } else {
                this.snapshotButton.setVisibility(View.GONE);
            }
        }

        this.onCallStateChanged(p.isAudioSupport());

        if (IntercomUtils.isPrimaryBrandNow()) {
            this.qualityBar.setVisibility(View.GONE);
        }

        // Stored statically so stopCamera can cancel this start if another start or stop comes
        // first.
        IntercomLiveFragment.pendingStart = this.workerPool.submit(new CamStarter(this, p, b));
    }

    /**
     * Non-primary brands hide the talk button. The primary brand switches it to the active icon,
     * animated by 137 degrees when b is true. Both show the hang-up button.
     */
    void updateSnapshotButton(final boolean b) {
        if (!IntercomUtils.isPrimaryBrandNow()) {
            this.snapshotButton.setVisibility(View.GONE);
        } else {
            final Drawable drawable = ContextCompat.getDrawable(this.getActivity(), R.drawable.ic_talk_active);
            if (b) {
                this.animateRotation(this.snapshotButton, drawable, 137);
            } else {
                this.snapshotButton.setImageDrawable(drawable);
            }
        }
        if (this.cameraButton != null) {
            this.cameraButton.setVisibility(View.VISIBLE);
        }
    }

    private void startAudioPlayback(final boolean b) {
        // Checked on the calling thread; the flag is handed to AudioPlaybackStarter, which runs on
        // workerPool.
        boolean wiredHeadsetConnected = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
        if (wiredHeadsetConnected) {
            Toast.makeText(this.context, this.getString(R.string.headset_connected), Toast.LENGTH_SHORT).show();
        }
        this.workerPool.submit(new AudioPlaybackStarter(this, wiredHeadsetConnected, b));
    }

    /**
     * Always cancels the idle timer and hides the countdown. The timer restarts only for an
     * intercom that allows watching and when at least one intercom exists.
     */
    private void cancelIdleCountdown(final boolean b) {
        if (this.idleTimer != null) {
            this.idleTimer.cancel();
        }
        if (this.countdownLabel != null) {
            this.countdownLabel.setVisibility(View.GONE);
        }
        if (this.intercomStore != null) {
            final Intercom p = this.intercomStore.getActiveIntercom(true);
            if (p != null && p.isAllowWatch()) {
                if (this.intercomStore.getIntercoms().size() <= 0) {
                    return;
                }
                this.idleTimer.start();
                // With b set, a stream that ended in TIMEOUT is reconnected immediately.
                if (b && this.currentState == PlaybackState.TIMEOUT) {
                    this.stopCamera();
                    this.startCamera(this.intercomStore.getActiveIntercom(true), false);
                }
            }
        }
    }

    @Override
    protected final void setupViews() {
    }

    @Override
    public final void onCallStateChanged(final boolean streaming) {
        // Only non-primary brands update view visibility for the call state, posted through the
        // handler.
        if (!IntercomUtils.isPrimaryBrandNow()) {
            this.handler.post(new ViewVisibilityUpdater(this, streaming));
        }
    }

    /**
     * The body is skipped while keepStream or either static suppress flag is set, but all three
     * are cleared at the end. A skip therefore applies to one call only.
     */
    protected final void setAudioEnabled(final boolean setSpeaker, final boolean opening) {
        if (!this.keepStream && !IntercomLiveFragment.suppressPlayback && !IntercomLiveFragment.suppressRestart) {
            new StringBuilder("setAudioEnabled: ").append(setSpeaker).append(", volume: ").append(this.intercomStore.getActiveIntercom(true).getVolume());
            if (setSpeaker) {
                this.handler.post(new OverlayShower(this));
                new StringBuilder("Set gain in setAudioEnabled gain=").append(this.intercomStore.getActiveIntercom(true).getGain());
                // Speaker on: mic gain comes from computeVolumeValue, and priority from the
                // intercom's volume setting.
                IntercomLiveFragment.audioStream.setMicGain(this.intercomStore.getActiveIntercom(true).computeVolumeValue());
                IntercomLiveFragment.audioStream.setAudioListener(null);
                IntercomLiveFragment.audioStream.setPriority(this.intercomStore.getActiveIntercom(true).getVolume());
            } else {
                this.handler.post(new OverlayHider(this));
                // Speaker off stops playback only when a Playback exists.
                if (IntercomLiveFragment.audioOutput != null) {
                    IntercomLiveFragment.audioStream.setAudioListener(null);
                    IntercomLiveFragment.audioOutput.stop();
                }
            }
        }
        this.keepStream = false;
        IntercomLiveFragment.suppressPlayback = false;
        IntercomLiveFragment.suppressRestart = false;
    }

    /**
     * Sets the controls layout weight to the number of visible buttons, where 0 is View.VISIBLE.
     * The door button counts only for non-HTTP intercoms. Example: light and mute visible on an
     * HTTP intercom gives weight 2.
     */
    public final void updateLandscapeView() {
        final Intercom intercom = this.intercomStore.getActiveIntercom(true);

        if (this.doorButton == null || this.callButton == null || this.muteButton == null || this.controlsLayout == null || intercom == null) {
            return;
        }

        int pressedPort = 0;
        pressedPort += ((this.callButton.getVisibility() == 0) ? 1 : 0);
        pressedPort += ((!intercom.isHttpEnabled() && this.doorButton.getVisibility() == 0) ? 1 : 0);
        pressedPort += ((this.muteButton.getVisibility() == 0) ? 1 : 0);

        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.controlsLayout.getLayoutParams();
        layoutParams.weight = pressedPort;
        this.controlsLayout.setLayoutParams(layoutParams);
    }

    protected final void showStateDialog(final int mode) {
        // Any previous dialog is dismissed first; dismissal errors are ignored.
        if (this.currentDialog != null) {
            try {
                this.currentDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        if (this.isAdded()) {
            try {

                // The overlay is hidden for every mode, including unknown modes that show no
                // dialog.
                if (this.overlayView != null) {
                    this.overlayView.setVisibility(View.INVISIBLE);
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                switch (mode) {
                    case 1: {
                        // Modes 1 and 2 stop the periodic status runnable. Mode 1 is a
                        // non-cancelable stream error, mode 2 offers restart or OK, and mode 3 is
                        // access denied.
                        this.handler.removeCallbacks(this.statusRunnable);
                        final String msg = getString(IntercomUtils.isPrimaryBrandNow() ? R.string.stream_error_primary : R.string.stream_error);
                        builder
                                .setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, new ReconnectDialogListener(this));
                        this.currentDialog = builder.create();
                        break;
                    }
                    case 2: {
                        this.handler.removeCallbacks(this.statusRunnable);
                        final String restartMsg = getString(R.string.stream_restart);
                        builder
                                .setMessage(restartMsg)
                                .setCancelable(true)
                                .setPositiveButton(R.string.restart, new RetryDialogListener(this))
                                .setNegativeButton(R.string.ok, new DismissDialogListener3(this))
                                .setOnCancelListener(new CancelDialogListener3(this));
                        this.currentDialog = builder.create();
                        break;
                    }
                    case 3: {
                        final String accessMsg = getString(R.string.access_denied);
                        builder
                                .setMessage(accessMsg)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, new StopDialogListener(this));
                        this.currentDialog = builder.create();
                        break;
                    }
                    default:
                        this.currentDialog = null;
                        break;
                }
                if (this.currentDialog != null && !this.currentDialog.isShowing()) {
                    this.currentDialog.show();
                }
            } catch (final Throwable t) {
                // Any failure while building or showing the dialog is logged and swallowed.
                Log.w(IntercomLiveFragment.TAG7, Log2.getPrefix() + "can't show dialog", t);
            }
        }
    }

    protected final void confirmAction(final View relayPort) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.confirm_title);
        // OK hands the original view to ViewClickListener2; Cancel goes to DismissFlagListener.
        builder.setMessage(R.string.confirm_message).setCancelable(false).setPositiveButton(R.string.ok, new ViewClickListener2(this, relayPort)).setNegativeButton(R.string.cancel, new DismissFlagListener(this));
        builder.create().show();
    }

    /**
     * Starts a call after the demo check. Without the RECORD_AUDIO permission, request 1652 is
     * raised and micActive is set, and onRequestPermissionsResult continues once the permission is
     * granted.
     */
    public final void startTalk(final View view, final boolean force) {
        if (this.showLockedDialog()) {
            return;
        }
        if (!IntercomUtils.isPrimaryBrandNow()) {
            final boolean permitted = IntercomUtils.requestPermission(this.getActivity(), "android.permission.RECORD_AUDIO", 1652);
            if (permitted) {
                this.startCall();
                return;
            }
            this.micActive = true;
        } else {
            // On the primary brand the talk button toggles: a second press while streaming hangs
            // up.
            if (this.streaming) {
                this.stopCall(view);
                return;
            }
            final Intercom currentIntercom = this.intercomStore.getActiveIntercom(true);
            if (!currentIntercom.isAllowWatch()) {
                if (this.isCallTimedOut(currentIntercom, false)) {
                    this.showUpgradeDialog();
                    return;
                }

                // Picks the LAN stream when the camera's address resolves locally, otherwise the
                // UDP stream. The first matching stream wins.
                InetAddress cameraAddr = CameraDetector.getInstance().resolveAddress(currentIntercom.getHashedMac(), this.context, false);
                for (final Stream stream : (List<Stream>) IntercomLiveFragment.audioStream.getCameras()) {
                    if ((cameraAddr != null && stream.getStreamType() == StreamType.LAN) || (cameraAddr == null && stream.getStreamType() == StreamType.UDP)) {
                        IntercomLiveFragment.audioStream.setActive(stream);
                        break;
                    }
                }
                // Without a local address and without force, shows a progress dialog and
                // reconnects with b set instead of calling now.
                if (cameraAddr == null && !force) {
                    DialogHelper.showProgressDialog(this.context, this.getString(R.string.connecting), false);
                    this.startCamera(currentIntercom, true);
                    return;
                }
            }
            final boolean permitted2 = IntercomUtils.requestPermission(this.getActivity(), "android.permission.RECORD_AUDIO", 1652);
            if (permitted2) {
                this.startCall();
                return;
            }
            this.micActive = true;
        }
    }

    protected final void startCameraDefault(final Intercom intercom) {
        this.startCamera(intercom, false);
    }

    /**
     * Starts the call audio. With a local address for the active intercom while the connection is
     * up but not local, ConnectTask runs on a new thread with the stream config. In every other
     * case beginCall runs right here.
     */
    protected final void connectCamera(final boolean b) {
        boolean started2 = false;
        if (b) {
            Toast.makeText(this.context, this.getString(R.string.bluetooth_audio), Toast.LENGTH_SHORT).show();
        }
        if (IntercomLiveFragment.audioStream == null) {
            return;
        }
        InetAddress localAddress = CameraDetector.getInstance().resolveAddress(this.intercomStore.getActiveIntercom(true).getHashedMac(), this.context, false);
        if (localAddress != null) {
            final Connection bus = IntercomLiveFragment.audioStream.getConnection();
            if (bus.isConnected() && !bus.isLocal()) {
                new Thread(new ConnectTask(this, IntercomLiveFragment.audioStream.getConfig(), b)).start();
                started2 = true;
            }
        }
        if (!started2) {
            this.beginCall(b);
        }
    }

    protected final void restoreVolume() {
        // -1, set by onShow, means no volume is saved. Only the primary brand restores the volume,
        // on stream 3.
        if (this.savedVolume < 0 || this.getActivity() == null) {
            return;
        }
        final AudioManager audioManager = (AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (IntercomUtils.isPrimaryBrandNow() && audioManager != null) {
            audioManager.setStreamVolume(3, this.savedVolume, 0);
        }
    }

    /**
     * Routes clicks by view id: hang-up, talk, the door pickers (port 1 or 2), a direct relay on
     * port 1 for the indoor and third door buttons, and the light.
     */
    public final void handleClick(final View view) {
        final int id = view.getId();
        if (id == R.id.hangup_button) {
            this.stopCall(view);
        } else if (id == R.id.talk_button) {
            this.startTalk(view, false);
        } else if (id == R.id.door_button_1) {
            this.showCallPicker(view, 1);
        } else if (id == R.id.door_button_2) {
            this.showCallPicker(view, 2);
        } else if (id == R.id.door_button_indoor || id == R.id.door_button_3) {
            this.openRelay(view, 1, null, null);
        } else if (id == R.id.door_button_http) {
            this.showCallPicker(view, 2);
        } else if (id == R.id.light_button) {
            this.onCallClick();
        }
        // Any click ends intent mode, so later door presses show the picker dialog again.
        this.fromIntent = false;
    }

    /**
     * Switches the light through a LIGHT RelayCommandTask, after the same demo and upgrade checks
     * as openRelay. The light button stays disabled until that task re-enables it.
     */
    @SuppressLint("NewApi")
    private void onCallClick() {
        Intercom p1 = this.intercomStore.getActiveIntercom(true);
        if (DemoController.getInstance().isDemoActive()) {
            DialogUtils.showShortToastRes(this.context, R.string.demo_mode);
            return;
        }
        if (IntercomUtils.isPrimaryBrandNow() && p1.getCameraVersion() >= 108 && (p1.getCameraVersion() < 108 || this.isCallTimedOut(p1, true))) {
            this.showUpgradeDialog();
            return;
        }
        this.cancelIdleCountdown(true);
        if (IntercomLiveFragment.audioStream == null) {
            return;
        }
        this.setButtonEnabled(this.callButton, false);
        RelayCommandTask lightTask = new RelayCommandTask(this);
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        ActionType[] actionTypes = new ActionType[1];
        ActionType actionType = ActionType.LIGHT;
        actionTypes[0] = actionType;
        lightTask.executeOnExecutor(executor, actionTypes);
    }

    /**
     * Order matters: talking is set and the intercom enabled before playback starts, the idle
     * timer is cancelled so the call is not cut, and the mic listener is attached last, after
     * streaming is true.
     */
    protected final void beginCall(final boolean b) {
        IntercomLiveFragment.suppressPlayback = false;
        final Intercom currentIntercom = this.intercomStore.getActiveIntercom(true);
        // For intercoms without watching, status updates start 1 s later and run during the call.
        if (!currentIntercom.isAllowWatch()) {
            this.handler.postDelayed(this.statusRunnable, 1000L);
        }
        currentIntercom.setTalking(true);
        IntercomLiveFragment.audioStream.setIntercomEnabled(true);
        this.startAudioPlayback(b);
        this.idleTimer.cancel();
        IntercomLiveFragment.audioStream.setIntercomEnabled(true);
        // Feeds 160 zero samples into the connection right after enabling it.
        IntercomLiveFragment.audioStream.onAudioData(new short[160]);
        this.restartIdleTimer();
        this.streaming = true;
        this.updatePushToTalk();
        IntercomLiveFragment.audioStream.setAudioListener(new MicAudioListener(this));

        if (!IntercomUtils.isPrimaryBrandNow()) {
            DialogUtils.showShortToastRes(this.context, R.string.ok);
        }
    }

    @Override
    public final void onShow() {
        // A proximity event during a call sets suppressRestart, and then all of this setup is
        // skipped; only the button refresh further down runs.
        if (!IntercomLiveFragment.suppressRestart) {
            this.netManager.addListener(this.discoveryListener);
            super.onShow();
            // No volume is saved for this show yet; restoreVolume does nothing until a value is
            // stored.
            this.savedVolume = -1;
            new StringBuilder("onResume (").append(this.intercomStore.getIntercoms().size()).append(" intercoms)");
            if (IntercomLiveFragment.audioOutput == null) {
                IntercomLiveFragment.audioOutput = new Playback();
            }
            if (this.qualityBar != null) {
                this.qualityBar.applyCompactLayout();
            }
            Intercom currentIntercom = null;
            if (this.intercomStore != null) {
                currentIntercom = this.intercomStore.getActiveIntercom(true);
            }
            this.cancelIdleCountdown(true);
            // Watchable intercoms that have not timed out get the connecting placeholder.
            // Non-watchable intercoms get the offline placeholder and an empty status.
            if (currentIntercom != null && currentIntercom.isAllowWatch() && !this.isCallTimedOut(currentIntercom, true)) {
                this.setPendingRequest(R.drawable.placeholder_connecting);
            } else if (currentIntercom != null && !currentIntercom.isAllowWatch()) {
                this.setPendingRequest(R.drawable.placeholder_offline);
                this.showStatus("");
            }
            ((IntercomApp) this.context.getApplicationContext()).sendPushRegistration();
            if (this.getActivity() != null) {
                this.handsfree = this.context.getSharedPreferences(this.getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE).getBoolean("handsfreeEnabled", true);
                final boolean spGroup = IntercomUtils.isIndoorStationBrandNow() || IntercomUtils.isResellerBrandNow();
                final AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
                int audioStream = 0;
                // Handsfree on brands other than indoor-station and reseller routes the volume
                // keys to stream 3, otherwise to stream 0. The speaker is used only when handsfree
                // is on and no wired headset is plugged in.
                if (this.handsfree && !spGroup) {
                    audioStream = 3;
                }
                this.getActivity().setVolumeControlStream(audioStream);
                audioManager.setSpeakerphoneOn(this.handsfree && !audioManager.isWiredHeadsetOn());
                if (Log.isLoggable(IntercomLiveFragment.TAG7, Log.INFO)) {
                    new StringBuilder("Volume Music: ").append(audioManager.getStreamVolume(3)).append(" / ").append(audioManager.getStreamMaxVolume(3));
                    new StringBuilder("Volume Voice: ").append(audioManager.getStreamVolume(0)).append(" / ").append(audioManager.getStreamMaxVolume(0));
                }
            }
            Intent intent = this.getIntent();
            // Intents carrying both intercomUser and action select that intercom and set
            // fromIntent, which keeps the camera start below from running.
            if (intent != null && intent.hasExtra("intercomUser") && intent.hasExtra("action")) {
                this.fromIntent = true;
                String station = intent.getStringExtra("intercomUser");
                Intercom intercomById = this.intercomStore.getIntercomById(station);
                if (intercomById != null) {
                    intercomById.setPortActive(false);
                    this.onIntercomSelected(intercomById);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                IntercomUtils.updateDynamicShortcuts(this.context);
            }
            // Normal path: a pending intercom request from a push is applied and selected, then
            // the camera starts for the active intercom. With any keep or suppress flag set, the
            // running stream is kept and status updates resume after 1 s.
            if (!this.keepStream && !IntercomLiveFragment.suppressPlayback && !IntercomLiveFragment.suppressRestart && !this.fromIntent) {
                this.handler.removeCallbacks(this.statusRunnable);
                if (this.intercomStore.isRequestPending()) {
                    this.intercomStore.applyRequestedIntercom(this.context.getApplicationContext());
                    currentIntercom = this.intercomStore.getActiveIntercom(true);
                    if (currentIntercom != null) {
                        this.onIntercomSelected(currentIntercom);
                        this.stopCamera();
                    }
                }
                this.startCameraDefault(currentIntercom);
            } else {
                this.started = true;
                this.handler.postDelayed(this.statusRunnable, 1000L);
                if (!IntercomUtils.isPrimaryBrandNow() && this.pendingName != null && this.stateListener != null) {
                    this.view.post(new DeferredRefreshTask(this));
                }
            }
            IntercomLiveFragment.suppressPlayback = false;
            this.reloadData();
            this.orientation = this.getResources().getConfiguration().orientation;
        }

        // A running call restores the call buttons, forces loading false and reapplies
        // push-to-talk. Otherwise the hang-up button is hidden and the talk button follows audio
        // support.
        if (this.intercomStore != null && this.intercomStore.getActiveIntercom(true) != null && this.intercomStore.getActiveIntercom(true).isTalking()) {
            this.updateSnapshotButton(false);
            this.loading = false;
            this.updatePushToTalk();
        } else {
            if (this.cameraButton != null) {
                this.cameraButton.setVisibility(View.GONE);
            }
            if (this.intercomStore != null && this.intercomStore.getActiveIntercom(true) != null) {
                if (this.intercomStore.getActiveIntercom(true).isAudioSupport()) {
                    this.snapshotButton.setVisibility(View.VISIBLE);
                } else {
                    this.snapshotButton.setVisibility(View.GONE);
                }
            }
        }
        if (!IntercomUtils.isPrimaryBrandNow()) {
            this.refreshControls();
        }
        IntercomLiveFragment.suppressRestart = false;
        if (this.controlsContainer != null) {
            this.controlsContainer.setVisibility(View.VISIBLE);
        }

        try {
            // The rating prompt is shown only on the primary brand on a plain launch: prompt
            // pending, no suppress or keep flag, not demo, not from an intent, at least one
            // intercom, and no expired cloud recording.
            if (IntercomUtils.isPrimaryBrandNow() && this.container.isPromptPending() && !IntercomLiveFragment.suppressPlayback && !IntercomLiveFragment.suppressRestart && !this.intercomManager.isDemoActive() && !this.fromIntent && !this.keepStream && IntercomRegistry.getInstance().getIntercoms().size() > 0 && !this.hasExpiredIntercom()) {
                this.container.setPromptPending(false);
                Layout promptLayout = new Layout(30, 100);
                promptLayout.setPaddingLeft(R.string.rating_title);
                promptLayout.setPaddingTop(R.string.rating_message);
                promptLayout.setPaddingRight(R.string.rating_positive);
                promptLayout.setPaddingBottom(R.string.rating_neutral);
                promptLayout.setGravity(R.string.rating_negative);

                RateAppDialog.setLayout(promptLayout);
                RateAppDialog.onAppLaunched(this.context);
                RateAppDialog.showIfNeeded(this.context);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks every intercom, without stopping early. It returns true when a cloud recording end
     * date lies in the past and formatRelativeTime gives a non-null text for it.
     */
    private boolean hasExpiredIntercom() {
        boolean hasExpired = false;
        for (Intercom intercom : IntercomRegistry.getInstance().getIntercoms()) {
            Date validUntil = intercom.getCloudRecordingValidUntil();
            if (validUntil != null && validUntil.getTime() < System.currentTimeMillis() &&
                    GeneralUtils.formatRelativeTime(this.context, validUntil) != null) {
                hasExpired = true;
            }
        }
        return hasExpired;
    }

    /**
     * Ends the call on the active intercom; does nothing without one. The talk button,
     * push-to-talk layout and stream are reset for every intercom, but blocked intercoms skip the
     * audio teardown and keep the idle countdown running.
     */
    public final void stopCall(final View view) {
        Intercom p1 = this.intercomStore.getActiveIntercom(true);
        if (p1 != null) {
            this.releaseSensorWakeLock();
            this.setButtonEnabled(this.snapshotButton, false);
            if (this.cameraButton != null) {
                this.cameraButton.setVisibility(View.GONE);
            }
            this.streaming = false;
            if (IntercomUtils.isPrimaryBrandNow() && this.intercomStore != null && p1.isTalking()) {
                this.animateRotation(this.snapshotButton, ContextCompat.getDrawable(this.context, R.drawable.ic_talk), -137);
                if (!p1.isAllowWatch()) {
                    this.qualityBar.setVisibility(View.GONE);
                }
            }
            if (p1.isAudioSupport()) {
                this.snapshotButton.setVisibility(View.VISIBLE);
            } else {
                this.snapshotButton.setVisibility(View.GONE);
            }
            // Must run before setTalking(false), because it restores the push-to-talk layout only
            // for a call that was running.
            if (p1.isTalking()) {
                this.updatePushToTalk();
            }
            closeStream();

            IntercomStore.getInstance().setCallActive(p1, false);
            p1.setTalking(false);
            if (!p1.isAllowWatch()) {
                if (this.qualityBar != null) {
                    this.qualityBar.applyCompactLayout();
                }
                this.handler.removeCallbacks(this.statusRunnable);
            }
            // For intercoms that are not blocked, the idle timer restarts without a camera
            // restart, the 3-minute call timeout is cancelled, playback stops, and cleanup is
            // queued on workerPool.
            if (!p1.isBlocked()) {
                this.cancelIdleCountdown(false);
                this.idleTimeout.cancel();
                if (view != null && !IntercomUtils.isPrimaryBrandNow()) {
                    DialogUtils.showShortToastRes(this.context, R.string.ok);
                }
                if (IntercomLiveFragment.audioOutput != null) {
                    IntercomLiveFragment.audioOutput.stop();
                }
                this.submitStop();
                if (IntercomLiveFragment.audioStream != null) {
                    IntercomLiveFragment.audioStream.setAudioListener(null);
                    IntercomLiveFragment.audioStream.setIntercomEnabled(false);
                }
            }
            // ContactCheckTask runs 250 ms after the hang-up.
            UiThreadRunner.runDelayed(new ContactCheckTask(this, p1), 250L);
        }
    }

    protected final void updateSecondaryVisibility(final boolean value) {
        this.handler.post(new SecondaryViewVisibilityUpdater(this, value));
    }

    @Override
    public final void onHide() {
        // Skipped without a view or while a proximity event set suppressRestart, so covering the
        // sensor during a call does not end it. closeStream and super.onHide still run either way.
        if (this.view != null && !IntercomLiveFragment.suppressRestart) {
            new StringBuilder("!!! pid: ").append(android.os.Process.myPid()).append("  thread: ").append(Thread.currentThread()).append(",").append(LibraryBase.getCallerName());
            this.stopCall(null);
            try {
                if (this.intercomStore != null && this.intercomStore.getActiveIntercom(true) != null) {
                    this.intercomStore.getActiveIntercom(true).setTalking(false);
                }
                this.stopCamera();
                IntercomLiveFragment.audioOutput.stop();
                if (IntercomLiveFragment.videoStream != null) {
                    IntercomLiveFragment.videoStream.close();
                }
            } catch (Exception e2) {
                Log.w(IntercomLiveFragment.TAG7, "onPause. exception: " + e2);
            }

            if (IntercomUtils.isPrimaryBrandNow()) {
                final View v = this.findViewSafe(R.id.intercom_list);
                // The list being GONE means push-to-talk mode is showing. updatePushToTalk flips
                // it back so the next show starts from the list.
                if ((v != null && v.getVisibility() == View.GONE) || (this.toggleLayout != null && this.toggleLayout.getVisibility() == View.GONE)) {
                    this.updatePushToTalk();
                }
            } else {
                final View v = this.findViewSafe(R.id.push_to_talk_container);
                if (v != null && v.getVisibility() == View.GONE) {
                    this.updatePushToTalk();
                }
            }

            try {
                stopCamera();
                new StringBuilder("onStop: ").append(this.snapshotView.getHeight());
                if (IntercomLiveFragment.videoStream != null) {
                    IntercomLiveFragment.videoStream.close();
                }
            } catch (Exception e2) {
                Log.w(IntercomLiveFragment.TAG7, "onStop. exception: " + e2);
            }

            if (this.mediaPlayer != null) {
                try {
                    this.mediaPlayer.stop();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // Non-primary brands leave demo mode when the screen hides.
            if (!IntercomUtils.isPrimaryBrandNow()) {
                this.intercomManager.clearDemo(this.context, false);
            }

            try {
                this.netManager.removeListener(this.discoveryListener);
            } catch (final Exception e) {
                Log.w(IntercomLiveFragment.TAG7, "onPause. exception: " + e);
            }
            try {
                this.handler.removeCallbacks(this.statusRunnable);
                this.idleTimer.cancel();
            } catch (final Exception e) {
                Log.w(IntercomLiveFragment.TAG7, "onStop. exception: " + e);
            }
        }
        closeStream();
        super.onHide();
    }

    @Override
    public final void onLoadingChanged(final boolean changed) {
        super.onLoadingChanged(changed);
        // Resets the static proximity flag after a loading change.
        IntercomLiveFragment.suppressRestart = false;
        if (!changed && IntercomLiveFragment.suppressRestart) {
            this.onHide();
        }
    }

    /**
     * Allowed only for intercoms that are not blocked, and only when watching is allowed, the last
     * ring is within getWatchAlwaysTime, or the primary brand has camera 108 or newer without a
     * timeout. Example: a ring 20 s ago with a 30 s window passes. Blocked intercoms return
     * without any message.
     */
    protected final void startCall() {
        if (this.showLockedDialog()) {
            return;
        }
        final AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        final Intercom intercom = this.intercomStore.getActiveIntercom(true);
        if (intercom != null) {
            final long lastRing = intercom.getLatestRing() != null ? intercom.getLatestRing().getTime() : 0L;
            final long timeRemaining = new Date().getTime() - lastRing;
            final long secondsRemaining = TimeUnit.MILLISECONDS.toSeconds(timeRemaining);
            if (!intercom.isBlocked()) {
                if ((!intercom.isAllowWatch() && secondsRemaining <= intercom.getWatchAlwaysTime()) || intercom.isAllowWatch() || (IntercomUtils.isPrimaryBrandNow() && intercom.getCameraVersion() >= 108 && !this.isCallTimedOut(intercom, true))) {
                    this.cancelIdleCountdown(true);
                    // The proximity lock is taken only on the primary brand in portrait (1) with
                    // handsfree off, when the phone is held to the ear.
                    if (IntercomUtils.isPrimaryBrandNow() && this.getResources().getConfiguration().orientation == 1 && !this.handsfree) {
                        this.acquireSensorWakeLock();
                    }
                    this.configureAudio(audioManager);
                    this.updateSnapshotButton(true);
                } else {
                    this.showUpgradeDialog();
                }
            }
        }
    }

    /**
     * Cancels a queued start with interruption and detaches the state listener before closing, so
     * the closing connection no longer reports state. It also ends a running call; any exception
     * is swallowed.
     */
    protected final void stopCamera() {
        try {

            if (IntercomLiveFragment.pendingStart != null) {
                IntercomLiveFragment.pendingStart.cancel(true);
            }
            if (IntercomLiveFragment.audioStream != null) {
                IntercomLiveFragment.audioStream.setConnectionStateListener(null);
                IntercomLiveFragment.audioStream.close();
            }
            this.idleTimeout.cancel();
            if (this.intercomStore != null) {
                final Intercom intercom = this.intercomStore.getActiveIntercom(true);
                if (intercom != null && intercom.isTalking()) {
                    this.stopCall(null);
                }
            }
        } catch (final Exception e) {
            new StringBuilder("StopCam Error: ").append(e);
        }
    }

    protected final void cancelRetry() {
        this.idleTimer.cancel();
    }

    protected final void onRetry() {
        this.cancelIdleCountdown(true);
    }

    protected final void cancelIdle() {
        this.idleTimeout.cancel();
    }

    protected final void cancelPoll() {
        if (this.retryTimer != null) {
            this.retryTimer.cancel();
        }
    }

    /**
     * Enters the NFR phase: non-primary brands report NFR at once, and the primary brand shows its
     * view on the UI thread. starting stays true and the 3-second delayTimer runs until
     * resetCallState.
     */
    protected final void startVideo() {
        if (!IntercomUtils.isPrimaryBrandNow()) {
            this.stateListener.onStateChanged(PlaybackState.NFR, this.intercomStore.getActiveIntercom(true).getHashedMac());
        } else if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new ShowViewTask(this));
        }
        this.starting = true;
        this.delayTimer.start();
    }

    protected final void startCallTimeout(final String s) {
        // Cancels the previous timer so only one 30-second call timeout runs for the given value.
        this.cancelPoll();
        this.retryTimer = new CallTimeoutTimer(this, 30000L, 30000L, s);
        this.retryTimer.start();
    }

    /**
     * Returns the container's pending intent, or null before the fragment has a container.
     */
    @Override
    public final Intent getIntent() {
        if (this.container != null) {
            return this.container.getPendingIntent();
        }
        return null;
    }

    @Override
    protected final int getListViewId() {
        return R.id.intercom_list;
    }

    /**
     * Acts only in demo mode: it hides the live controls and snapshot, creates a new MediaPlayer,
     * and plays the bundled demo video on the texture once its surface is ready, then starts the
     * demo session like a camera.
     */
    @Override
    public final void reloadData() {
        if (DemoController.getInstance().isDemoActive()) {
            if (this.overlayView != null) {
                this.overlayView.setVisibility(View.INVISIBLE);
            }
            this.snapshotView.setVisibility(View.GONE);
            this.videoTexture.setVisibility(View.VISIBLE);
            if (this.controlsLayout != null) {
                this.controlsLayout.setVisibility(View.GONE);
            }
            Uri videoUri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + R.raw.demo_video);
            this.mediaPlayer = new MediaPlayer();
            VideoSurfaceListener listener = new VideoSurfaceListener(this, videoUri);
            this.videoTexture.setSurfaceTextureListener(listener);
            this.startCameraDefault(DemoController.getInstance().getDemoSession());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout is set before super.onCreateView, which inflates it into view.
        this.setLayoutRes(R.layout.fragment_live_view);
        this.view = null;
        super.onCreateView(inflater, container, savedInstanceState);
        MainActivityRouter.getInstance().setActivityClass(this.getClass());
        new StringBuilder(" : ").append(savedInstanceState == null);
        this.selectIntercomFromIntent();
        this.intercomManager = DemoController.getInstance();
        this.setTitleRes(R.string.live_view);
        // A fresh cached pool on each view creation; camera starts, cleanup and audio playback are
        // submitted here.
        this.workerPool = Executors.newCachedThreadPool();
        if (IntercomUtils.hasAppVersionChanged(this.context)) {
            IntercomUtils.storeAppVersion(this.context);
        }

        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new TokenRegistrationListener(this));

        // The fields map to ids as follows: cameraButton is hang-up, snapshotButton is talk,
        // talkButton is door 1, and callButton is the light.
        this.cameraButton = (ImageButton) this.findViewSafe(R.id.hangup_button);
        this.snapshotButton = (ImageButton) this.findViewSafe(R.id.talk_button);
        this.snapshotView = IntercomUtils.isPrimaryBrandNow() ? (ZoomableImageView) this.findViewSafe(R.id.snapshot_view) : (ImageView) this.findViewSafe(R.id.snapshot_view);
        this.videoTexture = (TextureView) this.findViewSafe(R.id.video_texture);
        this.overlayView = this.findViewSafe(R.id.overlay);
        this.talkButton = (ImageButton) this.findViewSafe(R.id.door_button_1);

        int doorButtonId = R.id.door_button_2;
        Intercom currentIntercom = null;

        if (this.intercomStore != null && this.intercomStore.getActiveIntercom(true) != null) {
            currentIntercom = this.intercomStore.getActiveIntercom(true);
            // The door button is chosen once, from the intercom active at view creation: the HTTP
            // button when HTTP is enabled, door 2 otherwise.
            if (currentIntercom.isHttpEnabled()) {
                doorButtonId = R.id.door_button_http;
            }
        }

        this.doorButton = (ImageButton) this.findViewSafe(doorButtonId);

        int muteId = (IntercomUtils.isIndoorStationBrandNow()) ? R.id.door_button_indoor : R.id.door_button_3;

        this.muteButton = (ImageButton) this.findViewSafe(muteId);
        this.callButton = (ImageButton) this.findViewSafe(R.id.light_button);

        if (this.intercomStore != null && this.intercomStore.getActiveIntercom(true) != null) {
            final Intercom intercom = this.intercomStore.getActiveIntercom(true);
            if (!intercom.isAudioSupport()) {
                this.setButtonEnabled(this.snapshotButton, false);
            }
            // The light is enabled only with audio support and an LED mode other than -1.
            this.setButtonEnabled(this.callButton, intercom.isAudioSupport() && intercom.getLedMode() != -1);
        }

        this.titleLabel = (TextView) this.findViewSafe(R.id.title_label);
        this.subtitleLabel = (TextView) this.findViewSafe(R.id.subtitle_label);
        this.timerLabel = (TextView) this.findViewSafe(R.id.timer_label);

        if (IntercomUtils.isPrimaryBrandNow()) {
            this.placeholderImage = (ImageView) this.findViewSafe(R.id.placeholder_image);
        }

        this.countdownLabel = (TextView) this.findViewSafe(R.id.countdown_label);
        this.statusLabel = (TextView) this.findViewSafe(R.id.status_label);
        this.nameLabel = (TextView) this.findViewSafe(R.id.name_label);
        // In primary-brand portrait the quality bar is looked up in the activity; otherwise it
        // comes from this fragment's view.
        this.qualityBar = (QualityBar) ((IntercomUtils.isPrimaryBrandNow() && this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) ? this.getActivity().findViewById(R.id.quality_bar) : (View) this.findViewSafe(R.id.quality_bar));
        this.controlsLayout = (LinearLayout) this.findViewSafe(R.id.controls_layout);

        // The indoor-station brand hides the light, shows its relay button, and recomputes the
        // control weights.
        if (IntercomUtils.isIndoorStationBrandNow()) {
            this.callButton.setVisibility(View.GONE);
            this.muteButton.setVisibility(View.VISIBLE);
            this.updateLandscapeView();
        }

        if (IntercomUtils.isPrimaryBrandNow()) {
            this.toggleLayout = (LinearLayout) this.findViewSafe(R.id.toggle_layout);
            this.titleView = (TextView) this.findViewSafe(R.id.toggle_title);
        }

        if (this.view != null) {
            this.view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        }

        // Created only once, so a recreated view keeps the running timer: 180000 ms on the primary
        // brand, 600000 ms otherwise.
        if (this.idleTimer == null) {
            int idleMs = IntercomUtils.isPrimaryBrand(this.context.getResources()) ? 180000 : 600000;
            this.idleTimer = new ConnectionTimeout(this, idleMs, idleMs);
        }

        if (IntercomUtils.isPrimaryBrandNow() && this.getResources().getConfiguration().orientation == 2) {
            this.controlsContainer = this.findViewSafe(R.id.controls_container);
        }

        // controlsContainer is looked up only in primary-brand
        // landscape.
        if (this.controlsContainer != null) this.controlsContainer.setVisibility(View.VISIBLE);
        this.lanOnly = this.context.getSharedPreferences(this.getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE).getBoolean("lanonly", false);
        this.dialogShown = false;
        return this.view;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] is) {
        // Only request 1652, raised by startTalk, is handled; ReadyCallback runs when that
        // permission is granted.
        IntercomUtils.notifyIfPermissionGranted(i, is, 1652, new ReadyCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no intercoms configured, the choice dialog is shown. Otherwise demo mode attaches
        // this screen, and the indoor-station brand loads its door list.
        if (this.intercomStore.getIntercoms().size() == 0) {
            this.intercomManager.showChoiceDialog(this, true, false);
        } else {
            if (DemoController.getInstance().isDemoActive()) {
                DemoController.getInstance().attachScreen(this);
            } else if (IntercomUtils.isIndoorStationBrandNow()) {
                new DoorListTask(this).execute(new Void[0]);
            }
        }
        this.intercomManager.activityStarted();
        if (DemoController.getInstance().isDemoActive()) {
            this.onCallStateChanged(false);
        }
        // Replays a placeholder request that arrived while no activity was attached.
        if (this.pendingRequest != -1) {
            this.setPendingRequest(this.pendingRequest);
        }
    }

    /**
     * Ignores the first event after registration, then sets suppressRestart for every later one.
     * onShow and onHide skip their work while it is set.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (!this.skipSensor) {
            IntercomLiveFragment.suppressRestart = true;
        }
        this.skipSensor = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.intercomManager != null) {
            this.intercomManager.activityStopped();
        }
    }

    @Override
    public final void onTalkStarted() {
        // Switches from the video texture back to the snapshot view.
        this.snapshotView.setVisibility(View.VISIBLE);
        this.videoTexture.setVisibility(View.GONE);
    }

    @Override
    public final void onTalkEnded() {
        // Disables the intercom but keeps audio enabled on the connection.
        if (IntercomLiveFragment.audioStream != null) {
            IntercomLiveFragment.audioStream.setIntercomEnabled(false);
            IntercomLiveFragment.audioStream.setAudioEnabled(true);
        }
    }

    @Override
    public final void onLayoutChanged() {
        // Posted 200 ms later on a new Handler bound to the calling thread's looper, so it runs
        // after the pending layout pass.
        new Handler().postDelayed(new LayoutUpdateRunnable(this), 200L);
    }

    /**
     * Ends any NFR phase: clears the start flags, cancels the 3-second timer, and hides the
     * primary-brand placeholder. Non-primary brands report state NONE when an active intercom
     * exists.
     */
    protected final void resetCallState() {
        this.starting = false;
        this.startPending = false;
        this.delayTimer.cancel();
        if (IntercomUtils.isPrimaryBrandNow()) {
            this.placeholderImage.setVisibility(View.GONE);
        }
        if (!IntercomUtils.isPrimaryBrandNow() && this.intercomStore.getActiveIntercom(false) != null) {
            this.stateListener.onStateChanged(PlaybackState.NONE, this.intercomStore.getActiveIntercom(true).getHashedMac());
        }
    }

    /**
     * Unregisters the proximity listener, clears suppressRestart, and frees the wake lock. It can
     * be called when nothing is held.
     */
    public final void releaseSensorWakeLock() {
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener((SensorEventListener) this);
        }
        IntercomLiveFragment.suppressRestart = false;
        if (Build.VERSION.SDK_INT >= 21 && this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
    }

    @Override
    public final void onExtraClick() {
        // A visible countdown label means the idle countdown was shown; pressing extra hides it
        // and reconnects the active intercom.
        if (this.countdownLabel != null && this.countdownLabel.getVisibility() == 0) {
            this.countdownLabel.setVisibility(View.GONE);
            this.startCameraDefault(this.intercomStore.getActiveIntercom(true));
        }
        this.showStatus("");
    }
}
