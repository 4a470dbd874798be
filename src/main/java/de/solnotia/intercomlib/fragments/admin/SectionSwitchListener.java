/*
 * Reacts to the feature switch by marking the screen dirty, setting the feature layout's
 * visibility from draft.isExpanded() combined with the new checked state, and showing the list
 * layout only while checked. The draft's highlighted flag changes only in flushPending.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

import de.solnotia.intercomlib.R;

final class SectionSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AdminEditFragment fragment;

    SectionSwitchListener(AdminEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        this.fragment.setConfirmOnLeave(true);
        AdminEditFragment.setVisible(this.fragment.findViewSafe(R.id.feature_layout), this.fragment.draft.isExpanded() && this.fragment.draft.isHighlighted());
        AdminEditFragment.setVisible(this.fragment.featureLayout, this.fragment.draft.isExpanded() && checked);
        AdminEditFragment.setVisible(this.fragment.listLayout, checked);
    }
}
