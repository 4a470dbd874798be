/*
 * Passes the tapped peripheral to the list fragment's callback.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.view.View;
import android.widget.AdapterView;

import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

/**
 * Listener for list item clicks
 */
final class ItemClickListener implements AdapterView.OnItemClickListener
{
    /** Parent fragment */
    final PeripheralListFragment fragment;

    /**
     * Constructor
     * @param fragment        Parent fragment
     */
    ItemClickListener(PeripheralListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes fragment.peripherals directly; this matches the rows because the
        // adapter is built on that same list after it is sorted in place.
        fragment.callback.onPeripheralSelected(fragment.peripherals.get(position));
    }
}
