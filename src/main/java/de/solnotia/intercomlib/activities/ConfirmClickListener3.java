/*
 * Click handler that saves the edited intercom and then resets the fragment container.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ConfirmClickListener3 implements View.OnClickListener {

    final IntercomEditFragment fragment;

    ConfirmClickListener3(IntercomEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Saving comes first, so the data is written before the container is reset.
        fragment.saveIntercom();
        fragment.resetContainer();
    }
}
