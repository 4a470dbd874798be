package de.solnotia.intercomlib.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.view.MediaPlayerControls;

import java.net.URI;

/**
 * Full-screen video player that finishes when playback completes. Subclasses start playback with
 * playVideo and may react to long presses through onVideoLongPressed.
 */
public abstract class BaseVideoPlayActivity extends BaseActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        GestureDetector.OnGestureListener {

    /**
     * View where the video image is shown
     */
    private VideoView videoView;
    /**
     * Loading bar shown while the video is loading
     */
    public ProgressBar loadingIndicator;
    /**
     * Controls for the video playback
     */
    protected MediaPlayerControls playerControls;

    @SuppressWarnings("unused")
    private static final String TAG = "BaseVideoPlayActivity";

    /**
     * Detects gestures on the screen
     */
    private GestureDetectorCompat gestureDetector;

    private void startPlayback() {
        videoView.start();
    }

    /**
     * Called on long press of the video.
     * @param v
     */
    protected void onVideoLongPressed(final View v) {
    }

    /**
     * Callback when the video has completed.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    /**
     * Create the layout for the video view activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain videoView and playerControls, which are used without null
        // checks. loadingIndicator is optional.
        setContentView(R.layout.videoPlay);

        videoView = (VideoView) findViewById(R.id.videoView);

        loadingIndicator = (ProgressBar) findViewById(R.id.loadingIndicator);

        if (loadingIndicator != null
                && loadingIndicator.getVisibility() != View.VISIBLE) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }

        videoView.setOnCompletionListener(this);

        videoView.setOnPreparedListener(this);

        videoView.setZOrderMediaOverlay(false);

        playerControls = (MediaPlayerControls) findViewById(R.id.playerControls);
        playerControls.markFullscreen(true);
        playerControls.setActivity(this);
        playerControls.setVideoView(videoView);
        playerControls.setNavigationEnabled(true);

        // The activity is its own gesture listener; only a long press triggers anything.
        gestureDetector = new GestureDetectorCompat(this, this);
        gestureDetector.setIsLongpressEnabled(true);

        if (getActionBar() != null) getActionBar().hide();

        // On recreation, VideoPreparedListener replaces this activity as prepared listener and
        // receives the saved position.
        if (savedInstanceState != null) {
            //Get the previous state of the app
            final int pos = savedInstanceState.getInt("position");
            //Set the video position to that position
			if (videoView != null) {
				videoView.setOnPreparedListener(new VideoPreparedListener(this, pos));
			}
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onError(MediaPlayer m, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion after an error, so an error also
        // finishes the activity.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        onVideoLongPressed(videoView);
    }

    /**
     * When the video view has been prepared to be started, setup the media
     * controller.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // loaded, hide the progress bar
        if (loadingIndicator != null
                && loadingIndicator.getVisibility() == View.VISIBLE) {
            loadingIndicator.setVisibility(View.GONE);
        }

        // load the now playing media controller
        playerControls.showPanel();

        // The controls get the player only once it is prepared, which is when progress updates can
        // start.
        playerControls.setMediaPlayer(mp);
        playerControls.startProgressUpdates();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        MainContainerActivity.changingConfig = true;
        //Store the current play position of the video
        try {
            // getCurrentPosition may throw IllegalStateException when the player is not in a valid
            // state. Then no position is stored and a restore reads the default 0.
            outState.putInt("position", videoView.getCurrentPosition());
        } catch (final IllegalStateException e) {
            e.printStackTrace();
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // nada
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every touch, but its result is ignored and the event still goes to
        // super.
        this.gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    protected final void pauseVideo() {
        videoView.pause();
    }

    /**
     * Play the video asset..
     */
    public final void playVideo(final URI uri) {
        // A null uri is ignored. Otherwise the path goes through the controller's getProxyUrl
        // before playback starts.
        if (uri != null) {
            new StringBuilder("Playing video url: ").append(uri.toString());
            videoView.setVideoPath(IntercomApp.getController(this).getProxyUrl(
                    uri.toString()));
            startPlayback();
        }

    }

    /**
     * Registers the video view for a context menu.
     */
    protected final void registerVideoContextMenu() {
        super.registerForContextMenu(videoView);
    }

    protected final void resumeVideo() {
        startPlayback();

    }

}
