/*
 * Uses the same hooks as the caller preference, but with SoundSelectorAdapter. It also overrides
 * release, which onDialogClosed calls after reading the selection. So the adapter's release() runs
 * every time the dialog closes, after OK or after cancel.
 */
package de.solnotia.intercomlib.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

/**
 * Sound preference: its dialog lists the entries through SoundSelectorAdapter, which plays a row's
 * sound when it is tapped.
 */
public class RingtoneSelectorPreferenceDialog extends SelectorPreferenceDialog {

    public RingtoneSelectorPreferenceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    ArrayAdapter createAdapter(String[] names, int selected) {
        SoundSelectorAdapter adapter = new SoundSelectorAdapter(getContext(), names);
        // Marks the row the base class chose before the dialog shows the list.
        adapter.setSelected(selected);
        return adapter;
    }

    @Override
    int getSelected(ArrayAdapter adapter) {
        return ((SoundSelectorAdapter) adapter).getSelected();
    }

    @Override
    void release(ArrayAdapter adapter) {
        ((SoundSelectorAdapter) adapter).release();
    }

    @Override
    State newState(Parcelable superState) {
        return new SavedState(superState);
    }

    static class SavedState extends State {
        /**
         * Android reads this field by name while unparcelling, so it must stay public static and
         * be named CREATOR.
         */
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        SavedState(Parcel source) {
            super(source);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
