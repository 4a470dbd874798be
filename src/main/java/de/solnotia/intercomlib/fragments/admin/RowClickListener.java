/*
 * Lets a tap anywhere on a setting row flip its checkbox, so the change runs through that
 * checkbox's own change listener like a direct tap.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;
import android.widget.CheckBox;

final class RowClickListener implements View.OnClickListener {

    final AdminSettingsFragment fragment;
    final CheckBox checkBox;

    RowClickListener(AdminSettingsFragment fragment, CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
