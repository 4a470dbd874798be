/*
 * Per-row views and current position of a RingtoneAdapter row, kept in the row's tag.
 */
package de.solnotia.intercomlib.adapters;

import android.widget.RadioButton;
import android.widget.TextView;

final class RingtoneViewHolder {
    int position;
    TextView titleView;
    RadioButton radioButton;
}
