/*
 * A VideoView that, below Lollipop, changes networking and error handling for as long as it is
 * attached to a window. On attach it swaps the process-wide default HTTPS socket factory for one
 * built by HttpAuthenticator and routes player errors through a VideoErrorListener wrapping this
 * view. On detach it restores the previous factory. On those versions, listeners passed to
 * setOnErrorListener are kept in errorListener instead of reaching VideoView; on newer versions
 * they pass straight through. The last path or URI handed to playback is remembered.
 */
package de.solnotia.intercomlib.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

import de.solnotia.logging.HttpAuthenticator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class CustomVideoView extends VideoView {

    /**
     * This starts as true, and onDetachedFromWindow sets it to true again.
     */
    boolean detachedFlag = true;

    @SuppressWarnings("UnusedDeclaration")
    public CustomVideoView(Context context) {
        super(context);
        // The context is kept so onAttachedToWindow can build the socket factory from it.
        this.context = context;
    }

    @SuppressWarnings("UnusedDeclaration")
    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressWarnings("UnusedDeclaration")
    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @SuppressWarnings("UnusedDeclaration")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    MediaPlayer.OnErrorListener errorListener;
    String videoPath;
    Uri videoUri;
    /**
     * Holds the default factory seen at attach so that detach can put it back. It is only assigned
     * below Lollipop.
     */
    SSLSocketFactory originalSslSocketFactory;
    private Context context;

    @Override
    protected void onAttachedToWindow () {
        super.onAttachedToWindow();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Route playback errors through our own listener
            super.setOnErrorListener(new VideoErrorListener(this));

            // Use the app's SSL socket factory while attached; restored on detach
            originalSslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            // The default is static on HttpsURLConnection. While this view is attached, every new
            // HTTPS connection in the process that relies on the default uses this factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(HttpAuthenticator.getSocketFactory2
                    (context));
        }

    }

    @Override
    protected void onDetachedFromWindow () {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // This mirrors the attach branch, so the factory saved at attach is reinstated under
            // the same version condition.
            HttpsURLConnection.setDefaultSSLSocketFactory(originalSslSocketFactory);
        }

        // The flag is set before VideoView runs its own detach handling.
        detachedFlag = true;
        super.onDetachedFromWindow();
    }

    @SuppressLint("Override")
    @Override
    public void setOnErrorListener (MediaPlayer.OnErrorListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            errorListener = listener;
        } else {
            super.setOnErrorListener(listener);
        }
    }

    @Override
    public void setVideoPath (String path) {
        // The path is recorded before VideoView starts opening it.
        videoPath = path;
        super.setVideoPath(path);
    }

    @Override
    public void setVideoURI (Uri uri) {
        videoUri = uri;
        super.setVideoURI(uri);
    }
}
