/*
 * Click handler that starts the QR scanner from the edit fragment once camera permission is
 * granted.
 */
package de.solnotia.intercomlib.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class QrScanClickListener implements View.OnClickListener {

    final IntercomEditFragment fragment;

    QrScanClickListener(IntercomEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // fragment.context must be an Activity for this cast; without permission nothing starts
        // here, and 1651 is the request code for the permission result.
        boolean granted = IntercomUtils.requestPermission((Activity) fragment.context, Manifest.permission.CAMERA, 1651);
        if (granted) {
            final Intent scan = new Intent(fragment.context, QRScan.class);
            scan.putExtra("owner", fragment.getClass().getSimpleName());
            // The scan result returns to the fragment's onActivityResult with request code 0.
            fragment.startActivityForResult(scan, 0);
        }
    }
}
