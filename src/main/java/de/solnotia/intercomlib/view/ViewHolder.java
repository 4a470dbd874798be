/*
 * Row cache for SelectableListAdapter holding the label, radio button and bound position.
 */
package de.solnotia.intercomlib.view;

import android.widget.RadioButton;
import android.widget.TextView;

final class ViewHolder {
	TextView label;
	RadioButton radio;
	int position;
}
