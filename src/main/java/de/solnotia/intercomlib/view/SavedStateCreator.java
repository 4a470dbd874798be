/*
 * Parcelable creator that rebuilds RingtoneSelectorPreferenceDialog.SavedState from a parcel and
 * allocates arrays of it.
 */
package de.solnotia.intercomlib.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new RingtoneSelectorPreferenceDialog.SavedState(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new RingtoneSelectorPreferenceDialog.SavedState[i];
    }
}
