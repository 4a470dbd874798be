/*
 * Creator behind CallerSelectorPreferenceDialog.SavedState.CREATOR. It reads the fields in the
 * order State.writeToParcel wrote them, and newArray returns a typed array of nulls.
 */
package de.solnotia.intercomlib.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds CallerSelectorPreferenceDialog.SavedState from a Parcel during state restore.
 */
final class CallerSavedStateCreator implements Parcelable.Creator<Object> {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new CallerSelectorPreferenceDialog.SavedState(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CallerSelectorPreferenceDialog.SavedState[size];
	}

}
