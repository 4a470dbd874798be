package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.view.View;

/**
 * Action listener for action button
 */
final class ActionClickListener implements View.OnClickListener
{
    /** Fragment of parent peripheral */
    final PeripheralEditFragment fragment;

    /**
     * Constructor
     * @param fragment      Fragment of parent peripheral
     */
    ActionClickListener(PeripheralEditFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // All action handling is delegated to the fragment. This listener keeps no state besides
        // the fragment reference.
        fragment.flushPending();
    }
}
