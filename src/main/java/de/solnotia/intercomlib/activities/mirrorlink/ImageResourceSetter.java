/*
 * Sets the fragment's preview image to the drawable resource id given at construction.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

final class ImageResourceSetter implements Runnable {
    final LiveViewFragment fragment;
    final int resId;

    ImageResourceSetter(LiveViewFragment liveViewFragment, int i) {
        fragment = liveViewFragment;
        resId = i;
    }

    @Override
    public final void run() {
        fragment.previewImage.setImageResource(resId);
    }
}
