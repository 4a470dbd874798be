/*
 * Applies the final indicator offset for one tab index when an animation ends, through
 * MainContainerActivity.setIndicatorOffset. The start and repeat callbacks are deliberately empty,
 * so the offset changes only once per animation.
 */
package de.solnotia.intercomlib.activities;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    final MainContainerActivity activity;
    final int index;
    final float offset;

    AnimationEndListener(MainContainerActivity activity, int index, float offset) {
        this.activity = activity;
        this.index = index;
        this.offset = offset;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.setIndicatorOffset(index, offset);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
