/*
 * Quality listener tied to the live fragment whose callback ignores both reported values, so
 * quality changes have no effect.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.aval.QualityListener;

final class SizeChangeListener implements QualityListener {
    final IntercomLiveFragment activity;
    SizeChangeListener(IntercomLiveFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onQualityChanged(int i, int i2) {
    }
}
