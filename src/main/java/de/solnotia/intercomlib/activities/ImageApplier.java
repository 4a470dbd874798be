/*
 * Shows a decoded frame on the UI thread. It hides the overlay and makes the snapshot fully
 * opaque. On the primary brand it uses matrix scaling, clears the status and crops the frame for
 * the active intercom; other brands show the frame uncropped.
 */
package de.solnotia.intercomlib.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.view.ZoomableImageView;

final class ImageApplier implements Runnable {
    final IntercomLiveFragment liveView;
    final Bitmap bitmap;

    ImageApplier(IntercomLiveFragment liveView, Bitmap bitmap) {
        this.liveView = liveView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if (liveView.overlayView != null) {
            liveView.overlayView.setVisibility(View.INVISIBLE);
        }
        if (IntercomUtils.isPrimaryBrandNow()) {
            liveView.snapshotView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        liveView.snapshotView.setAlpha(1f);
        if (IntercomUtils.isPrimaryBrandNow()) {
            liveView.showStatus("");
            liveView.displaySnapshot(
                    IntercomUtils.cropBitmap(bitmap, liveView.intercomStore
                            .getActiveIntercom(true)));

            if (liveView.snapshotView instanceof ZoomableImageView) {
                ((ZoomableImageView) liveView.snapshotView).restoreTouchListener();
                // The matrix is reset only once: ResourceImageLoader sets snapshotFitted to false
                // when it shows a placeholder, so the first frame after a placeholder is fitted
                // again.
                if (!liveView.snapshotFitted) {
                    ((ZoomableImageView) liveView.snapshotView).resetMatrix();
                    liveView.snapshotFitted = true;
                }
            }
        } else {
            liveView.displaySnapshot(bitmap);
        }
    }
}
