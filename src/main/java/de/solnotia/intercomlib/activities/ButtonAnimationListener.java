/*
 * Animation listener that swaps an ImageButton's image once an animation on it finishes. The
 * fragment, button and final drawable are captured at construction.
 */
package de.solnotia.intercomlib.activities;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.ImageButton;

final class ButtonAnimationListener implements Animation.AnimationListener {
    final IntercomLiveFragment owner;
    final ImageButton button;
    final Drawable drawable;

    ButtonAnimationListener(IntercomLiveFragment frag, ImageButton button2, Drawable inputDrawable) {
        this.owner = frag;
        this.button = button2;
        this.drawable = inputDrawable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The new drawable is applied only at the end, so the image does not change while the
        // animation is still running.
        button.setImageDrawable(drawable);
        // Detaches the finished animation from the button so it is not replayed or left attached.
        button.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
