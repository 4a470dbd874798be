/*
 * Starts the given animation on one image view when run; SearchFragment posts one per search image
 * with growing delays so they fade in one after another.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.view.animation.Animation;
import android.widget.ImageView;

final class AnimateRunnable implements Runnable {
    final Animation animation;
    final ImageView imageView;
    final SearchFragment fragment;

    AnimateRunnable(SearchFragment fragment, ImageView imageView, Animation animation) {
        this.fragment = fragment;
        this.imageView = imageView;
        this.animation = animation;
    }

    @Override
    public final void run() {
        this.imageView.startAnimation(this.animation);
    }
}
