/*
 * Checkbox handler for one access rule entry. On a user change it stores the new state on the
 * entry and then lets AccessRulesFragment apply it.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

import de.solnotia.intercomlib.library.app.ActionListener;

/**
 * Set the enabled/disable flag for an individual entry based on checkbox interactions.
 */
final class ItemToggleListener2 implements CompoundButton.OnCheckedChangeListener {
    private final ActionListener item;
    private final AccessRulesFragment owner;

    ItemToggleListener2(AccessRulesFragment owner, ActionListener item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The event is ignored while the owner is populating its list, so checkboxes set during
        // binding do not trigger applyToggle.
        if (!owner.populating) {
            item.setChecked(isChecked);

            owner.applyToggle(item, isChecked);
        }
    }
}
