/*
 * Opens the fragment's edit dialog in add mode when the add button is clicked, so a saved value is
 * appended to the list.
 */
package de.solnotia.intercomlib.fragments;

import android.view.View;

final class AddItemClickListener implements View.OnClickListener {
    final EditableListFragment owner;

    AddItemClickListener(EditableListFragment editableListFragment) {
        owner = editableListFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.showEditDialog(false, 0);
    }
}
