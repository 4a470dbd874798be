/*
 * Re-enables the talk button and gives it its idle image. It touches views, so it must run on the
 * UI thread.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import de.solnotia.intercomlib.R;

final class ButtonEnabler implements Runnable {
    final LiveViewFragment fragment;

    ButtonEnabler(LiveViewFragment liveViewFragment) {
        fragment = liveViewFragment;
    }

    @Override
    public final void run() {
        fragment.talkButton.setEnabled(true);
        fragment.talkButton.setImageResource(R.drawable.talkButtonIdle);
    }
}
