/*
 * Saves the dialog's text into the list when the positive button is pressed, if the callback
 * accepts it: with the flag set, the item at position is replaced, otherwise a new item is
 * appended. The adapter is refreshed and the dialog dismissed only after a valid save.
 */
package de.solnotia.intercomlib.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

final class SaveItemClickListener implements DialogInterface.OnClickListener {
    final EditableListFragment owner;
    final EditText input;
    final boolean isNew;
    final int position;

    SaveItemClickListener(EditableListFragment editableListFragment, EditText editText, boolean b, int i) {
        owner = editableListFragment;
        input = editText;
        isNew = b;
        position = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        String newValue = input.getText().toString();
        if (owner.callback.isValid(newValue)) {
            if (isNew) {
                owner.items.set(position, new EditableListItem(owner, newValue));
            } else {
                owner.items.add(new EditableListItem(owner, newValue));
            }
            owner.adapter.notifyDataSetChanged();
            dialogInterface.dismiss();
        }
    }
}
