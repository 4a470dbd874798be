/*
 * Sends a click on a page's next button to the host's next(), which either advances a page or
 * leaves the pager from the last page.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class NextClickListener2 implements View.OnClickListener {

    final VideoPageFragment owner;

    NextClickListener2(final VideoPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        owner.host.next();
    }
}
