/*
 * Dialog button handler that clears the fragment's fromIntent flag whichever button is pressed.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class DismissFlagListener implements DialogInterface.OnClickListener {
    final IntercomLiveFragment owner;

    DismissFlagListener(IntercomLiveFragment frag) {
        this.owner = frag;
    }

    @Override
    public void onClick(DialogInterface di, int w) {
        owner.fromIntent = false;
    }
}
