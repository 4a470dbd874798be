/*
 * Shows a stored bitmap in the fragment's preview image when run. For the primary brand, the
 * bitmap is first cropped by IntercomUtils.cropBitmap against the active intercom; otherwise it is
 * shown unchanged. It sets a view, so it must run on the UI thread.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.graphics.Bitmap;
import android.widget.ImageView;

import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class BitmapSetter implements Runnable {
    final Bitmap bitmap;
    final LiveViewFragment fragment;

    BitmapSetter(LiveViewFragment liveViewFragment, Bitmap bitmap1) {
        fragment = liveViewFragment;
        bitmap = bitmap1;
    }

    @Override
    public final void run() {
        ImageView imageView;
        Bitmap bitmap;
        if (IntercomUtils.isPrimaryBrand(fragment.context.getResources())) {
            imageView = fragment.previewImage;
            bitmap = IntercomUtils.cropBitmap(this.bitmap, fragment.intercomStore.getActiveIntercom(true));
        } else {
            imageView = fragment.previewImage;
            bitmap = this.bitmap;
        }
        imageView.setImageBitmap(bitmap);
    }
}
