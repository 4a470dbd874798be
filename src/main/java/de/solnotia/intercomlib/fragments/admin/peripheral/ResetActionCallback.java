package de.solnotia.intercomlib.fragments.admin.peripheral;

import de.solnotia.intercomlib.tasks.ActionCallback;

/**
 * Callback for peripheral action task
 */
final class ResetActionCallback implements ActionCallback
{
    /** Instance of parent callback */
    final ResetConfirmListener parent;

    /**
     * Constructor
     * @param parent        Instance of parent callback
     */
    ResetActionCallback(ResetConfirmListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onSuccess()
    {
        // Walks back through the confirm and click listeners to the fragment, then closes its
        // container after a successful reset.
        parent.parent.fragment.closeContainer();
    }
}
