/*
 * A compound view that inflates a media control panel: play/pause, stop, fullscreen, optional
 * previous/next buttons, a seek bar, and elapsed and remaining time labels. Collaborators are
 * injected through setters. setMediaPlayer reads the player immediately, and updatePlayPauseIcon
 * and updateTimeLabels need it set. The panel slides by translation, with panelVisible tracking
 * its state. After it is shown, an AutoHideTask runs on a new thread, and any previous task is
 * cancelled first. Progress updates post a ProgressUpdateRunnable on a main-looper handler until
 * stopProgressUpdates removes it.
 */
package de.solnotia.intercomlib.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import de.solnotia.intercomlib.R;

import java.util.concurrent.TimeUnit;

public class MediaPlayerControls extends RelativeLayout {

    private TextView currentTimeView;
    private TextView remainingTimeView;

    private RelativeLayout controlsPanel;
    private ImageButton playPauseButton;
    private ImageButton fullscreenButton;
    private ImageButton prevButton;
    private ImageButton nextButton;

    private ImageButton stopButton;

    private LayoutInflater inflater;
    SeekBar seekBar;

    @SuppressWarnings("UnusedDeclaration")
    public MediaPlayerControls(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    @SuppressWarnings("UnusedDeclaration")
    public MediaPlayerControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    @SuppressWarnings("UnusedDeclaration")
    public MediaPlayerControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    @SuppressWarnings("UnusedDeclaration")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaPlayerControls(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    Dismissable playListener;
    Callback seekListener;
    Action fullscreenListener;
    private CancelableTask autoHideTask;
    private Runnable progressTask;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whatever thread posts them.
     */
    Handler uiHandler;
    /**
     * Until an activity is set, animatePanel does nothing.
     */
    Activity activity;
    MediaPlayer mediaPlayer;

    /**
     * Minutes are not capped at 60. For example, with duration 185000 ms and progress 65000 ms,
     * the labels show 01:05 and -02:00; 3725000 ms would show 62:05.
     */
    @SuppressWarnings("SameParameterValue")
    void updateTimeLabels (int progress) {
        String remaining = String.format("-%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes( (mediaPlayer.getDuration() - progress)),
                TimeUnit.MILLISECONDS.toSeconds( (mediaPlayer.getDuration() - progress))
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes( (mediaPlayer
                        .getDuration() - progress))));
        String elapsed  = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes( (progress)),
                TimeUnit.MILLISECONDS.toSeconds( (progress)) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes( (progress))));
        currentTimeView.setText(elapsed);
        remainingTimeView.setText(remaining);
    }

    private boolean panelVisible;
    /**
     * A true argument slides the panel down by its height plus 10 px and clears panelVisible. A
     * false argument moves it back to 0, sets panelVisible and restarts the auto-hide timer.
     */
    private void animatePanel (boolean show) {
        if (activity != null) {
            // This only animates when the current state differs from the requested one. A repeated
            // request returns early, without rescheduling the auto-hide timer.
            if ( (show && panelVisible) || (!show && !panelVisible)) {
                panelVisible = !panelVisible;
                int offset = controlsPanel.getHeight();
                // The height is read at call time, so before the first layout it is 0 and the
                // offset is just 10 px.
                controlsPanel.animate().translationY(show ? offset + 10 : 0);
            } else {
                return;
            }
            if (!show) scheduleAutoHide();
        }
    }

    private boolean fullscreenEnabled;
    private void initViews() {
        // Attaching to this view means the buttons found below live inside this layout.
        View rootLayout = inflater.inflate(R.layout.mediaPlayerControls, this, true);
        uiHandler = new Handler(Looper.getMainLooper());

        controlsPanel = (RelativeLayout)rootLayout.findViewById(R.id.mediaControlsPanel);
        playPauseButton = (ImageButton) rootLayout.findViewById(R.id.mediaPlayPauseButton);
        stopButton = (ImageButton) rootLayout.findViewById(R.id.mediaStopButton);
        fullscreenButton = (ImageButton) rootLayout.findViewById(R.id.mediaFullscreenButton);
        seekBar = (SeekBar)rootLayout.findViewById(R.id.mediaSeekBar);
        currentTimeView = (TextView)rootLayout.findViewById(R.id.mediaCurrentTime);
        remainingTimeView = (TextView)rootLayout.findViewById(R.id.mediaRemainingTime);
        prevButton = (ImageButton) rootLayout.findViewById(R.id.mediaPrevButton);
        nextButton = (ImageButton) rootLayout.findViewById(R.id.mediaNextButton);

        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

        stopButton.setOnClickListener(new PauseClickListener(this));
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));

        fullscreenButton.setOnClickListener(new PlayerActionClickListener(this));

        // The panel starts visible, with the hide timer already running.
        if (controlsPanel != null) {
            scheduleAutoHide();
            panelVisible = true;
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public final void updatePlayPauseIcon () {
        if (!mediaPlayer.isPlaying()) {
            playPauseButton.setImageDrawable(ResourcesCompat
                    .getDrawable(getResources(), R.drawable.icMediaPlay, null));
        } else {
            playPauseButton.setImageDrawable(ResourcesCompat
                    .getDrawable(getResources(), R.drawable.icMediaPause, null));
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public final void setActivity (Activity a) {
        activity = a;
        if (fullscreenEnabled) {
            fullscreenButton.setImageDrawable(ResourcesCompat
                    .getDrawable(getResources(), R.drawable.ic_fullscreen_exit, null));
        } else {
            fullscreenButton.setImageDrawable(ResourcesCompat
                    .getDrawable(getResources(), R.drawable.ic_fullscreen_enter, null));
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public final void setMediaPlayer (MediaPlayer mp) {
        mediaPlayer = mp;
        // Throws if mp is null, since the time labels read its duration and position right away.
        updateTimeLabels(mediaPlayer.getCurrentPosition());
    }

    private VideoView videoView;
    @SuppressWarnings("UnusedDeclaration")
    public final void setVideoView (VideoView view) {
        videoView = view;
        videoView.setOnTouchListener(new ControlsTouchListener(this));
        // Shows the panel and restarts the hide timer if an activity is set and the panel is
        // currently hidden.
        animatePanel(false);
    }

    @SuppressWarnings("UnusedDeclaration")
    public final void setSeekListener (Callback listener) {
        seekListener = listener;
    }

    @SuppressWarnings("UnusedDeclaration")
    public final void setFullscreenListener (Action listener) {
        fullscreenListener = listener;
    }

    @SuppressWarnings("UnusedDeclaration")
    public final void setPlayStateListener(Dismissable listener) {
        playListener = listener;
    }

    @SuppressWarnings("UnusedDeclaration")
    public final void markFullscreen (boolean fs) {
        fullscreenEnabled = fs;
    }

    @SuppressWarnings("UnusedDeclaration")
    public final void startProgressUpdates () {
        if (mediaPlayer != null) {
            // The seek bar is scaled in milliseconds of the player's duration. This is skipped
            // when no player is set.
            seekBar.setMax(mediaPlayer.getDuration());
        }
        // A new runnable is created on every call, and stopProgressUpdates removes only the latest
        // one.
        progressTask = new ProgressUpdateRunnable(this);
        uiHandler.post(progressTask);
    }

    @SuppressWarnings("UnusedDeclaration")
    public final void setNavigationEnabled (boolean nav) {
        // Enabling only attaches click listeners and does not change visibility. Disabling removes
        // the buttons from the layout.
        if (nav) {
            prevButton.setOnClickListener(new TertiaryActionClickListener(this));
            nextButton.setOnClickListener(new SecondaryActionClickListener(this));
        } else {
            prevButton.setVisibility(GONE);
            nextButton.setVisibility(GONE);
        }
    }

    public final void stopProgressUpdates () {
        uiHandler.removeCallbacks(progressTask);
    }

    public final void showPanel () {
        animatePanel(false);
    }

    public final void togglePanel () {
        // A visible panel is passed true and hides; a hidden one is passed false and shows.
        animatePanel(panelVisible);
    }

    public final void scheduleAutoHide () {
        // The previous task is cancelled before the new one starts, so one running timer governs
        // hiding.
        if (autoHideTask != null) autoHideTask.cancel(true);
        autoHideTask = new AutoHideTask(this);
        new Thread(autoHideTask).start();
    }

    public final void hidePanel () {
        animatePanel(true);
    }

}
