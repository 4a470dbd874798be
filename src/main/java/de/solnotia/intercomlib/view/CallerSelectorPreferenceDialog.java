/*
 * Fills in SelectorPreferenceDialog's hooks with SelectableListAdapter. It keeps the base class's
 * empty release, so closing the dialog frees nothing extra.
 */
package de.solnotia.intercomlib.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

/**
 * Caller preference: its dialog lists the entries through SelectableListAdapter, one radio row
 * each.
 */
public class CallerSelectorPreferenceDialog extends SelectorPreferenceDialog {

    public CallerSelectorPreferenceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    ArrayAdapter createAdapter(String[] names, int selected) {
        // The adapter's selection starts at the index the base class chose, and getSelected reads
        // it back when the dialog closes.
        SelectableListAdapter adapter = new SelectableListAdapter(getContext(), names);
        adapter.setSelected(selected);
        return adapter;
    }

    @Override
    int getSelected(ArrayAdapter adapter) {
        return ((SelectableListAdapter) adapter).getSelected();
    }

    @Override
    State newState(Parcelable superState) {
        return new SavedState(superState);
    }

    static class SavedState extends State {
        /**
         * Android finds this field by name while unparcelling, so it must stay public static and
         * be named CREATOR.
         */
        public static final Parcelable.Creator CREATOR = new CallerSavedStateCreator();

        SavedState(Parcel source) {
            super(source);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
