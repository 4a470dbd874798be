/*
 * MediaPlayer error handler for CustomVideoView. When the view's detachedFlag is set, it restores
 * the saved default SSL socket factory, reloads the stored path or URI, restarts playback and
 * clears the flag. It then passes the error to the view's own error listener if one exists.
 */
package de.solnotia.intercomlib.view;

import android.media.MediaPlayer;

import javax.net.ssl.HttpsURLConnection;

final class VideoErrorListener implements
		MediaPlayer.OnErrorListener {
	final CustomVideoView videoView;
	
	VideoErrorListener(final CustomVideoView view) {
		videoView = view;
	}
	
	@Override
	public final boolean onError(MediaPlayer mp,
			int what, int extra) {
		if (videoView.detachedFlag) {
			HttpsURLConnection.setDefaultSSLSocketFactory(((CustomVideoView)videoView).originalSslSocketFactory);
			// The path is used over the URI when both are set.
			if (videoView.videoPath != null) {
				videoView.setVideoPath(videoView.videoPath);
			} else if (videoView.videoUri != null) {
				videoView.setVideoURI(videoView.videoUri);
			}
			videoView.start();
			videoView.detachedFlag = false;
		}
		if (videoView.errorListener != null) {
			videoView.errorListener.onError(mp,what,extra);
		}
		// Returning true marks the error as handled, so MediaPlayer does not go on to call its
		// completion listener.
		return true;
	}
}
