/*
 * The media controls' play-state callback, registered by VideoPageFragment, uses this class to
 * open VideoPlayerFullscreen for the page's url. It starts that activity under request code 1,
 * which ViewPagerFragment.onActivityResult checks.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;

import de.solnotia.intercomlib.view.Dismissable;

final class FullscreenClickHandler implements Dismissable {

    final VideoPageFragment owner;

    FullscreenClickHandler(final VideoPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void dismiss() {
        final Intent intent = new Intent(owner.getActivity(), VideoPlayerFullscreen.class);
        if (owner.mediaPlayer != null) {
            try {
                // MediaPlayer throws IllegalStateException when asked for its position in an
                // unsuitable state, and then the position extra is left out.
                intent.putExtra("currentPosition", owner.mediaPlayer.getCurrentPosition());
            } catch (IllegalStateException e) {
                // Ignore
            }
        }
        intent.putExtra("url", owner.url);
        owner.host.startActivityForResult(intent, 1);
    }
}
