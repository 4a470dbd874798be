/*
 * Parcelable.Creator behind Keycode.CREATOR: it rebuilds a Keycode through the protected Parcel
 * constructor and allocates typed Keycode arrays.
 */
package de.solnotia.intercomlib.models.admin;

import android.os.Parcel;
import android.os.Parcelable;

final class KeycodeCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new Keycode(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new Keycode[size];
    }
}
