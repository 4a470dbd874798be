/*
 * Forwards clicks on the detections button to AdminLoginFragment.showDetections.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class DetectionsClickListener implements View.OnClickListener {
    final AdminLoginFragment owner;

    DetectionsClickListener(AdminLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.showDetections();
    }
}
