/*
 * On tap, filters the main activity's selected items down to named transponders and hands them
 * back through onListAdded.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.view.View;

import de.solnotia.intercomlib.models.admin.Transponder;

final class ActionClickListener implements View.OnClickListener {
    final TransponderSearchFragment fragment;

    ActionClickListener(TransponderSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.mainActivity.onListAdded(Transponder.filterUnnamed(this.fragment.mainActivity.getSelectedItems()));
    }
}
