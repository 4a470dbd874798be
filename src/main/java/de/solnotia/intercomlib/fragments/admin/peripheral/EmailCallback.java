package de.solnotia.intercomlib.fragments.admin.peripheral;

import de.solnotia.intercomlib.library.utils.FeedbackEmail;
import de.solnotia.intercomlib.library.utils.VoidCallback;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralUserPwd;

/**
 * Email callback
 */
final class EmailCallback implements VoidCallback
{
    /** Attached fragment */
    final PeripheralEditUserPwdFragment fragment;

    /**
     * Constructor
     * @param fragment        Attached fragment
     */
    EmailCallback(PeripheralEditUserPwdFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void execute()
    {
        // Sends getUser(), as the email button does, together with the
        // password. The cast assumes PeripheralUserPwd.
        FeedbackEmail.sendFeedbackEmail(((PeripheralUserPwd) fragment.peripheral).getUser(), ((PeripheralUserPwd) fragment.peripheral).getPassword(), fragment.getContext());
    }
}
