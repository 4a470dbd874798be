/*
 * Animates the page's scroll view over 2000 ms until its scrollY equals the bottom edge of the
 * page text view.
 */
package de.solnotia.intercomlib.activities;

import android.animation.ObjectAnimator;

final class ScrollRunnable implements Runnable {

    final VideoPageFragment owner;

    ScrollRunnable(final VideoPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ObjectAnimator.ofInt(owner.scrollView, "scrollY", new int[] {owner.textView.getBottom()}).setDuration(2000).start();
    }
}
