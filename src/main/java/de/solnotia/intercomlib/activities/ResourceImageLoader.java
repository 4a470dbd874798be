/*
 * Shows a drawable resource in the snapshot view on the UI thread. On the primary brand it decodes
 * the resource, crops it for the active intercom and marks the view as not fitted. The video and
 * audio-only placeholders launch a pending start once and show why video is not available. Other
 * resources decide whether the name overlay appears. Other brands just set the resource. At the
 * end, overlay visibility is set, and the overlay is never shown in demo mode.
 */
package de.solnotia.intercomlib.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.view.ZoomableImageView;

final class ResourceImageLoader implements Runnable {
    final IntercomLiveFragment liveView;
    final int resourceId;

    ResourceImageLoader(IntercomLiveFragment liveView, int resourceId) {
        this.liveView = liveView;
        this.resourceId = resourceId;
    }

    @Override
    public final void run() {
        boolean showOverlay = false;
        if (liveView.snapshotView != null) {
            if (IntercomUtils.isPrimaryBrandNow()) {
                liveView.snapshotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Clearing this makes ImageApplier reset the matrix on the next live frame.
                liveView.snapshotFitted = false;

                final Intercom intercom = liveView.intercomStore.getActiveIntercom(true);
                Bitmap bm = BitmapFactory.decodeResource(liveView.context.getResources(), resourceId);
                // If decoding fails, the view is left unchanged and showOverlay stays false, so
                // the overlay is hidden.
                if (bm != null) {
                    Bitmap bmCroppedVert = IntercomUtils.cropBitmapWithOption(bm, intercom, false);

                    liveView.displaySnapshot(bmCroppedVert);
                    // The original is recycled only when cropping returned a new bitmap; recycling
                    // the shared object would release the one being shown.
                    if (bm != bmCroppedVert) {
                        try {
                            bm.recycle();
                        } catch (Exception ignored) {
                        }
                    }
                    if ((resourceId == R.drawable.videoPlaceholder
                            || resourceId == R.drawable.audioOnlyPlaceholder)
                            && liveView.getActivity() != null) {
                        // The flag is cleared before startVideo, so each pending request starts
                        // video once.
                        if (liveView.startPending) {
                            liveView.startPending = false;
                            liveView.startVideo();
                        }
                        if (intercom.isVideoSupport()) {
                            // Video intercoms get the permanently-disabled text when
                            // isWatchAlwaysPermanentlyDisabled is true, otherwise the
                            // watch-always-disabled text, with the image dimmed to 0.2.
                            liveView.showStatus(liveView.getString((intercom.isWatchAlwaysPermanentlyDisabled()) ? R.string.watch_always_permanently_disabled : R.string.watchAlwaysDisabled));
                            liveView.snapshotView.setAlpha(0.2f);
                        } else {
                            // Audio-only intercoms get center crop and an empty status, and alpha
                            // is not changed here.
                            liveView.snapshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            liveView.showStatus("");
                        }
                    } else {
                        // The overlay is wanted when the name label is hidden or empty and there
                        // is an active intercom; a visible label with text gives no overlay.
                        if (liveView.nameLabel != null
                                && (liveView.nameLabel.getVisibility() != View.VISIBLE || liveView.nameLabel.getText().length() == 0)
                                && liveView.intercomStore != null
                                && liveView.intercomStore.getActiveIntercom(true) != null) {
                            showOverlay = true;
                        }
                        liveView.snapshotView.setAlpha(1f);
                    }
                    // Touch is removed and the matrix reset so the placeholder cannot be zoomed;
                    // ImageApplier restores the listener for live frames.
                    if (liveView.snapshotView instanceof ZoomableImageView) {
                        ((ZoomableImageView) liveView.snapshotView).setOnTouchListener(null);
                        ((ZoomableImageView) liveView.snapshotView).resetMatrix();
                    }
                }
            } else {
                liveView.snapshotView.setImageResource(resourceId);
            }
        }
        if (liveView.overlayView != null) {
            if (showOverlay && !DemoController.getInstance().isDemoActive()) {
                liveView.overlayView.setVisibility(View.VISIBLE);
            } else {
                liveView.overlayView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
