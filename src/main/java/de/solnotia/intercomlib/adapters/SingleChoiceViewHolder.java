/*
 * Per-row cache of the label and radio views plus the position last bound.
 */
package de.solnotia.intercomlib.adapters;

import android.widget.RadioButton;
import android.widget.TextView;

final class SingleChoiceViewHolder {
    TextView label;
    RadioButton radio;
    int position;
}
