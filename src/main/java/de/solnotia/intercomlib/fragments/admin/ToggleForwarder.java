/*
 * Forwards a toggle for one TimetableActionGroup and ActionListener pair to the owner's selectItem
 * with the new checked state. While the owner's populating flag is true, the change is dropped, so
 * switches set while the screen is being filled do not count as selections.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

import de.solnotia.intercomlib.library.app.ActionListener;
import de.solnotia.intercomlib.library.app.TimetableActionGroup;

final class ToggleForwarder implements CompoundButton.OnCheckedChangeListener {
    final AccessRulesFragment owner;
    final TimetableActionGroup item;
    final ActionListener setting;

    ToggleForwarder(AccessRulesFragment owner, TimetableActionGroup item, ActionListener setting) {
        this.owner = owner;
        this.item = item;
        this.setting = setting;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (!this.owner.populating) {
            this.owner.selectItem(this.item, this.setting, checked);
        }
    }
}
