/*
 * Quality listener tied to the live-view fragment; it receives each new stream width and height.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import de.solnotia.aval.QualityListener;

final class SizeChangeListener implements QualityListener {
    final LiveViewFragment activity;

    SizeChangeListener(LiveViewFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onQualityChanged(int width, int height) {
    }
}
