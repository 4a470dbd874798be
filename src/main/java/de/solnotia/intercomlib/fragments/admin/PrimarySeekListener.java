/*
 * Keeps the draft level in step with the primary seek bar. Every progress change, whether or not
 * it comes from the user, marks the screen dirty, stores progress plus one and redraws the label;
 * for example progress 0 stores level 1 and shows 1%.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.SeekBar;

import de.solnotia.intercomlib.R;

final class PrimarySeekListener implements SeekBar.OnSeekBarChangeListener {
    final AdminEditFragment fragment;

    PrimarySeekListener(AdminEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        this.fragment.setConfirmOnLeave(true);
        this.fragment.draft.setLevel(AdminEditFragment.readProgress(seek));
        this.fragment.updateLabel(this.fragment.primaryLabel, this.fragment.primarySeek, R.string.primary_level_label);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seek) {
    }
}
