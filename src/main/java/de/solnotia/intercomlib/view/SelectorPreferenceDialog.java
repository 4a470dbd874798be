/*
 * Subclasses supply the adapter, read back its selection and create the parcelled State; the base
 * class drives the dialog life cycle around them.
 */
package de.solnotia.intercomlib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

/**
 * List preference whose dialog lists its entries through a single-choice adapter: a tap selects a
 * row, OK stores the selected entry's value. The row selected in the open dialog is kept across a
 * configuration change.
 */
abstract class SelectorPreferenceDialog extends ListPreference {

    /**
     * Non-null only while a dialog is open; onDialogClosed and onSaveInstanceState test this.
     */
    private ArrayAdapter adapter;
    /**
     * Selection restored from saved state, or -1 when there is none. The next
     * onPrepareDialogBuilder uses it once.
     */
    private int selected = -1;

    SelectorPreferenceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    abstract ArrayAdapter createAdapter(String[] names, int selected);

    abstract int getSelected(ArrayAdapter adapter);

    abstract State newState(Parcelable superState);

    /** Called when the dialog closes; nothing to free by default. */
    void release(ArrayAdapter adapter) {
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // ListPreference's own builder setup is not called, so its radio list is replaced and the
        // OK button that DialogPreference adds stays.
        CharSequence[] entries = getEntries();
        String[] names = new String[entries == null ? 0 : entries.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = entries[i].toString();
        }
        // Uses the restored row first, then the current value's row. findIndexOfValue gives -1 for
        // a null or unknown value, and Math.max turns that into row 0.
        adapter = createAdapter(names, selected >= 0 ? selected : Math.max(findIndexOfValue(getValue()), 0));
        selected = -1;
        // No click listener is set: taps only change the adapter's selection, and the dialog stays
        // open until one of its buttons closes it.
        builder.setAdapter(adapter, null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (adapter == null) {
            return;
        }
        // The index is taken before release runs and before the field is cleared.
        int index = getSelected(adapter);
        release(adapter);
        adapter = null;
        // A cancelled dialog changes nothing, and an index past the end of the value list is
        // dropped.
        if (positiveResult && getEntryValues() != null && index < getEntryValues().length) {
            String value = getEntryValues()[index].toString();
            // callChangeListener lets an OnPreferenceChangeListener veto the value before it is
            // stored.
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        State state = newState(super.onSaveInstanceState());
        // -1 when no dialog is open, so a later restore falls back to the stored value.
        state.selected = adapter == null ? -1 : getSelected(adapter);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof State)) {
            super.onRestoreInstanceState(state);
            return;
        }
        // Set before calling super because ListPreference's restore can reopen a dialog that was
        // showing. Reopening calls onPrepareDialogBuilder, which reads this field.
        selected = ((State) state).selected;
        super.onRestoreInstanceState(((State) state).getSuperState());
    }

    /**
     * The selected row, parcelled after the preference's own state.
     */
    static class State extends BaseSavedState {
        /**
         * Written after the superclass fields, and the Parcel constructor reads in the same order.
         * Changing one order without the other misreads the parcel.
         */
        int selected;

        State(Parcel source) {
            super(source);
            selected = source.readInt();
        }

        State(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selected);
        }
    }
}
