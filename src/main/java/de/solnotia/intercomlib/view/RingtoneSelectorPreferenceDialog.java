package de.solnotia.intercomlib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * List preference whose dialog lists its entries through SoundSelectorAdapter: a tap selects a
 * row and plays its sound, OK stores the selected entry's value.
 */
public class RingtoneSelectorPreferenceDialog extends ListPreference {

    private SoundSelectorAdapter adapter;
    private int selected = -1;

    public RingtoneSelectorPreferenceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entries = getEntries();
        String[] names = new String[entries == null ? 0 : entries.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = entries[i].toString();
        }
        adapter = new SoundSelectorAdapter(getContext(), names);
        adapter.setSelected(selected >= 0 ? selected : Math.max(findIndexOfValue(getValue()), 0));
        selected = -1;
        builder.setAdapter(adapter, null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (adapter == null) {
            return;
        }
        int index = adapter.getSelected();
        adapter.release();
        adapter = null;
        if (positiveResult && getEntryValues() != null && index < getEntryValues().length) {
            String value = getEntryValues()[index].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.selected = adapter == null ? -1 : adapter.getSelected();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        selected = ((SavedState) state).selected;
        super.onRestoreInstanceState(((SavedState) state).getSuperState());
    }

    /**
     * The row selected in the open dialog, kept across a configuration change.
     */
    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        int selected;

        SavedState(Parcel source) {
            super(source);
            selected = source.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selected);
        }
    }
}
