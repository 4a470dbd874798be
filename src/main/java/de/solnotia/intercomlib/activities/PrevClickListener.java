/*
 * Sends a click on a page's previous button to the host's previous(), which moves the pager back
 * one page.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class PrevClickListener implements View.OnClickListener {

    final VideoPageFragment owner;

    PrevClickListener(final VideoPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        owner.host.previous();
    }
}
