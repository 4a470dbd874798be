/*
 * Animation subclass with no transformation of its own, given zero duration by AuthDialogFragment.
 */
package de.solnotia.intercomlib.dialogs;

import android.view.animation.Animation;

final class NoAnimation extends Animation {

    final AuthDialogFragment fragment;

    NoAnimation(AuthDialogFragment fragment) {
        this.fragment = fragment;
    }
}
