/*
 * Each click builds a new RecordingHistoryFragment and hands it to pushFragment of the fragment it
 * holds, so repeated clicks push separate instances.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

import de.solnotia.intercomlib.activities.history.RecordingHistoryFragment;

/**
 * The cloud recording screen's secondary button: opens the list of cloud recordings.
 */
final class BrowseClickListener implements View.OnClickListener {
    final CloudRecordingFragment fragment;

    BrowseClickListener(CloudRecordingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.pushFragment(new RecordingHistoryFragment());
    }
}
