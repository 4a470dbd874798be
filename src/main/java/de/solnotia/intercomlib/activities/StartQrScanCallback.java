/*
 * Callback that launches the QRScan activity for a result with request code 0, passing the
 * fragment's simple class name as the owner extra. Because the start goes through the fragment,
 * the result returns to its onActivityResult.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;

import de.solnotia.intercomlib.library.utils.VoidCallback;

final class StartQrScanCallback implements VoidCallback {
    final IntercomEditFragment activity;

    StartQrScanCallback(IntercomEditFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        Intent intent = new Intent(activity.getActivity(), QRScan.class);
        intent.putExtra("owner", activity.getClass().getSimpleName());
        activity.startActivityForResult(intent, 0);
    }
}
