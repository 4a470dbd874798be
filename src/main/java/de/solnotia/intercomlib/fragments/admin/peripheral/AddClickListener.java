package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.view.View;

/**
 * Click listener for add button
 */
final class AddClickListener implements View.OnClickListener
{
    /** Parent fragment */
    final PeripheralListFragment fragment;

    /**
     * Constructor
     * @param fragment        Parent fragment
     */
    AddClickListener(PeripheralListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Opening the add flow is left to the callback. This throws NullPointerException if
        // setCallback was never called.
        fragment.callback.onAddClicked();
    }
}
