/*
 * Wraps one string so the list adapters can show it as an item: the string serves as name and
 * toString, and the other display fields are empty (null, unchecked, not editable). Equality and
 * hash code follow the string, with null handled, so two items holding the same text are equal.
 */
package de.solnotia.intercomlib.fragments;

import android.graphics.drawable.Drawable;

import de.solnotia.intercomlib.adapters.ItemInfo;

final class EditableListItem implements ItemInfo {
    final EditableListFragment owner;
    private String value;

    public EditableListItem(EditableListFragment editableListFragment, String value) {
        owner = editableListFragment;
        this.value = value;
    }

    @Override
    public final String getName() {
        return value;
    }

    @Override
    public final String getDescription() {
        return null;
    }

    @Override
    public final String getStatus() {
        return null;
    }

    @Override
    public final Drawable getIcon() {
        return null;
    }

    @Override
    public final boolean isChecked() {
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        EditableListItem that = (EditableListItem) obj;

        // Two null values are equal, and a null value never equals a non-null one.
        if (value != null) {
            return value.equals(that.value);
        } else {
            return that.value == null;
        }
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final int hashCode() {
        // Null values hash to 0, matching the null case in equals.
        if (value != null) {
            return value.hashCode();
        } else {
            return 0;
        }
    }

    @Override
    public final String toString() {
        return getName();
    }
}
