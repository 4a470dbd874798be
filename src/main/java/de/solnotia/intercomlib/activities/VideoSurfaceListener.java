/*
 * Plays a looping media clip from the given URI on a texture view. Once the surface is available,
 * the fragment's media player is attached to it, loaded, prepared and started; when the surface is
 * destroyed, playback stops. Size and update events are ignored.
 */
package de.solnotia.intercomlib.activities;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

final class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
    final IntercomLiveFragment activity;
    final Uri uri;
    VideoSurfaceListener(IntercomLiveFragment activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
        try {
            // The player needs its surface and data source before prepare, and prepare before
            // start; an exception at any step is printed and the remaining steps are skipped.
            this.activity.mediaPlayer.setSurface(new Surface(surfaceTexture));
            this.activity.mediaPlayer.setDataSource(this.activity.context, this.uri);
            this.activity.mediaPlayer.setLooping(true);
            this.activity.mediaPlayer.prepare();
            this.activity.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
    }

    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        try {
            this.activity.mediaPlayer.stop();
            // Returning false, on both the normal and the failing path, tells the view not to
            // release the SurfaceTexture itself.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
