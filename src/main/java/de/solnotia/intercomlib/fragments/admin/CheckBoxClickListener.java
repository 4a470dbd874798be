/*
 * Click handler for a checkbox bound to one action of a group; it forwards the click to the
 * fragment's selectItem with that group, that action and a flag taken from the box.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;
import android.widget.CheckBox;

import de.solnotia.intercomlib.library.app.ActionListener;
import de.solnotia.intercomlib.library.app.TimetableActionGroup;

final class CheckBoxClickListener implements View.OnClickListener {
    final AccessRulesFragment adapter;
    final TimetableActionGroup group;
    final ActionListener item;
    final CheckBox checkBox;

    CheckBoxClickListener(AccessRulesFragment adapter, TimetableActionGroup group, ActionListener item, CheckBox checkBox) {
        this.adapter = adapter;
        this.group = group;
        this.item = item;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        // Nothing is forwarded while the fragment's populating flag is set; otherwise the flag
        // passed is the negation of isChecked at the moment of the click.
        if (!this.adapter.populating) {
            this.adapter.selectItem(this.group, this.item, !this.checkBox.isChecked());
        }
    }
}
