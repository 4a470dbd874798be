/*
 * Clears the owning fragment's animating flag when a transition animation finishes;
 * BaseFragment.onCreateAnimation attaches one of these to each animation it loads.
 */
package de.solnotia.intercomlib.fragments;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    final BaseFragment fragment;

    AnimationEndListener(BaseFragment baseFragment) {
        fragment = baseFragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        fragment.animating = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
