/*
 * Shows the photo error toast using the owner fragment's context. It is posted to the UI thread
 * from the background gallery-insert thread in SetupPagerFragment.onActivityResult.
 */
package de.solnotia.intercomlib.fragments.admin.setup;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.DialogUtils;

final class ShowErrorRunnable implements Runnable {

    // ////////////////////////////////////////////////////////////////////////
    //
    //
    // MEMBERS
    //
    //
    // ////////////////////////////////////////////////////////////////////////

    final SetupPagerFragment owner;

    // ////////////////////////////////////////////////////////////////////////
    //
    //
    // LIFECYCLE
    //
    //
    // ////////////////////////////////////////////////////////////////////////

    ShowErrorRunnable(final SetupPagerFragment owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        // owner.context is read when the runnable runs, not when it is constructed.
        DialogUtils.showShortToastRes(owner.context, R.string.photo_error);
    }
}
