/*
 * Plays one video full screen without a title bar, sized to the display width, and reports the
 * playback position back to the caller. The url extra is turned into a proxy URL and loaded, and
 * the currentPosition extra is kept in startPosition. The controls and the view's prepared
 * listener drive playback. When a position was saved, a recreated instance replaces that listener
 * with a seeking one. Pressing back returns the current position under videoPosition with
 * RESULT_OK.
 */
package de.solnotia.intercomlib.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.view.AnchoredMediaController;
import de.solnotia.intercomlib.view.AspectRatioVideoView;
import de.solnotia.intercomlib.view.MediaPlayerControls;

/**
 * Displays video in fullscreen within the app.
 */
public class VideoPlayerFullscreen extends Activity {

    private AspectRatioVideoView videoView;
    private String videoUrl;
    private AnchoredMediaController mediaController;
    MediaPlayerControls controls;
    ProgressBar progressBar;
    int startPosition = 0;

    /**
     * Only sets the result; the caller receives it when the activity finishes, so this must run
     * before super.onBackPressed.
     */
    final void saveResultPosition() {
        Intent intent = new Intent();
        intent.putExtra("videoPosition", videoView.getCurrentPosition());
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        saveResultPosition();
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player_fullscreen);

        // Prepare the fullscreen video player view
        videoView = (AspectRatioVideoView) findViewById(R.id.video_view);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The aspect width is the full display width in pixels.
        videoView.setAspectWidth(width);
        progressBar = (ProgressBar) findViewById(R.id.video_progress);
        controls = (MediaPlayerControls) findViewById(R.id.video_controls);
        controls.markFullscreen(true);

        controls.setActivity(this);
        controls.setNavigationEnabled(false);
        controls.setVideoView(videoView);
        controls.setPlayStateListener(new FullscreenCloseCallback(this));

        final Intent intent = getIntent();
        // Without the extra, startPosition stays 0.
        if (intent.hasExtra("currentPosition")) {
            startPosition = intent.getIntExtra("currentPosition", 0);
        }

        videoUrl = intent.getStringExtra("url");
        try {
            videoView.setMediaController(mediaController);
            // This local shadows the field: the field keeps the original URL and only the proxied
            // one goes to the view. A failure here is printed, and the progress bar is still
            // shown.
            String videoUrl = IntercomApp.getController(this).getProxyUrl(this.videoUrl);
            videoView.setVideoPath(videoUrl);
        } catch (final Exception exc) {
            exc.getMessage();
            exc.printStackTrace();
        }

        progressBar.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(new VideoPreparedListener2(this));
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            int position = savedInstanceState.getInt("position");
            if (videoView != null) {
                // onRestoreInstanceState runs after onCreate, so this replaces the listener set
                // there. A missing position key reads as 0.
                videoView.setOnPreparedListener(new VideoSeekPreparedListener(this, position));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        try {
            // An IllegalStateException from reading the position is printed, and the state is
            // saved without it, so a restore reads 0.
            outState.putInt("position", videoView.getCurrentPosition());
        } catch (final IllegalStateException exc) {
            exc.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }
}
