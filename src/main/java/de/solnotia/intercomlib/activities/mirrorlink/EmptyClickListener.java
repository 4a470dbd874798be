/*
 * Dialog click listener that takes no action of its own on any button.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    final LiveViewFragment fragment;

    EmptyClickListener(LiveViewFragment liveViewFragment) {
        fragment = liveViewFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
