/*
 * Shows a prepared list dialog fragment when the view is clicked.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.fragments.ListDialogFragment;

final class ShowFragmentClickListener implements View.OnClickListener {
    final DeviceConfigFragment activity;
    final ListDialogFragment fragment;

    ShowFragmentClickListener(DeviceConfigFragment deviceConfigActivity, ListDialogFragment listDialogFragment) {
        activity = deviceConfigActivity;
        fragment = listDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // The owning fragment must be attached, since getActivity() supplies the fragment manager;
        // the dialog is added with no tag.
        fragment.show(activity.getActivity().getFragmentManager(), null);
    }
}
