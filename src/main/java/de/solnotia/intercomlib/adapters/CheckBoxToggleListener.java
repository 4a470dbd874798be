/*
 * Flips the checked state of a row's checkbox when the row itself is clicked. CheckableAdapter
 * attaches it while binding each row, and the flip then triggers whatever checked-change listener
 * the box holds.
 */
package de.solnotia.intercomlib.adapters;

import android.view.View;
import android.widget.CheckBox;

/**
 * Listener that toggles a checkbox when its row is clicked.
 */
final class CheckBoxToggleListener implements View.OnClickListener {

    final CheckableAdapter adapter;
    final CheckBox checkBox;


    CheckBoxToggleListener(CheckableAdapter adapter, CheckBox checkBox) {
        this.adapter = adapter;
        this.checkBox = checkBox;
    }

    public final void onClick(final View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
