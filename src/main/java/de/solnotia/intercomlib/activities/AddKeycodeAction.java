/*
 * Builds and shows a sorted keycode picker for the owning fragment. The list holds the fragment's
 * selected keycodes plus a placeholder entry. The picker preselects either the stored search code
 * or the placeholder. A KeycodeSelectedCallback later writes the chosen code back into the
 * fragment's keycodeSearch.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.SortedListFragment;
import de.solnotia.intercomlib.models.admin.Keycode;

import java.util.ArrayList;
import java.util.List;

final class AddKeycodeAction implements ActionCallback {

    final DeviceConfigFragment activity;

    AddKeycodeAction(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void execute() {
        final SortedListFragment listFragment = new SortedListFragment();

        // Configure list fragment
        listFragment.setSearchQuery(activity.getString(R.string.keycode_list_title));

        // Put a placeholder keycode at the top of the list
        final List<Keycode> dataSet = new ArrayList<>(activity.selectedKeycodes);
        final String keycodeName = activity.getString(R.string.otherKeycode);
        final Keycode fakeKeycode = new Keycode(keycodeName);

        dataSet.add(0, fakeKeycode);

        listFragment.setItems(dataSet);
        listFragment.setComparator(Keycode.getNameComparator());

        // Select the stored keycode, or the placeholder if there is none
        if ((activity.keycodeSearch == null) || "".equals(activity.keycodeSearch)) {
            listFragment.select(fakeKeycode);
        } else {
            listFragment.select(new Keycode(activity.keycodeSearch));
        }

        // The placeholder label is passed on so the callback can tell a placeholder pick from a
        // real keycode.
        listFragment.setListener(new KeycodeSelectedCallback(this, keycodeName));

        // Show the list fragment
        activity.pushFragment(listFragment);
    }
}
