/*
 * Passes a click on the add button to the owning TransponderAddFragment, whose flushPending checks
 * the form and starts the add request.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.view.View;

final class AddClickListener implements View.OnClickListener {

    final TransponderAddFragment fragment;
    AddClickListener(final TransponderAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View arg0) {
        fragment.flushPending();
    }
}
