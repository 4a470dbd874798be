/*
 * Click handler for QrScanFragment's scan button. It opens the QRScan activity for a result,
 * naming the fragment's class as the "owner" extra.
 */
package de.solnotia.intercomlib.fragments;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import de.solnotia.intercomlib.activities.QRScan;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

/**
 * open the scanner app
 */
final class CameraClickListener implements View.OnClickListener {
    final QrScanFragment fragment;
    CameraClickListener(QrScanFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View view) {
        // The scanner starts only when requestPermission returns true; its result arrives in
        // QrScanFragment.onActivityResult with request code 0.
        if (IntercomUtils.requestPermission(fragment.getActivity(), Manifest.permission.CAMERA, 1651)) {
            Intent startAccess = new Intent(fragment.context, QRScan.class);
            startAccess.putExtra("owner", fragment.getClass().getSimpleName());
            fragment.startActivityForResult(startAccess, 0);
        }
    }
}
