/*
 * Bridges adapter item events to EditableListFragment: the delete callback opens the edit dialog
 * prefilled with that item, while the select callback removes the item and refreshes the adapter.
 */
package de.solnotia.intercomlib.fragments;

import de.solnotia.intercomlib.adapters.ItemActionListener;

final class EditableItemListener implements ItemActionListener {
    final EditableListFragment owner;

    EditableItemListener(EditableListFragment editableListFragment) {
        owner = editableListFragment;
    }

    @Override
    public final void onItemDelete(int index) {
        owner.showEditDialog(true, index);
    }

    @Override
    public final void onItemSelect(int index) {
        owner.items.remove(index);
        owner.adapter.notifyDataSetChanged();
    }
}
