/*
 * Holds a sound row's position, label and radio button so recycled views skip repeated lookups.
 */
package de.solnotia.intercomlib.view;

import android.widget.RadioButton;
import android.widget.TextView;

final class RowHolder {
    int position;
    TextView label;
    RadioButton radio;

    RowHolder() {
    }
}
