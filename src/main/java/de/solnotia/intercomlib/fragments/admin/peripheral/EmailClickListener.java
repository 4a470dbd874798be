/*
 * Sends the peripheral's user and password through FeedbackEmail once storage-write permission is
 * available.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.Manifest;
import android.view.View;

import de.solnotia.intercomlib.library.utils.FeedbackEmail;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralUserPwd;

/**
 * Email button action listener
 */
final class EmailClickListener implements View.OnClickListener
{
    /** Attached fragment */
    final PeripheralEditUserPwdFragment fragment;

    /**
     * Constructor
     * @param fragment        Attached fragment
     */
    EmailClickListener(PeripheralEditUserPwdFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // requestPermission gets 1653 as its request code; only a true result sends now, otherwise
        // this click does nothing further.
        if(IntercomUtils.requestPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 1653))
        {
            // Both casts require the fragment's peripheral to be a PeripheralUserPwd, else a
            // ClassCastException is thrown.
            FeedbackEmail.sendFeedbackEmail(((PeripheralUserPwd) fragment.peripheral).getUser(), ((PeripheralUserPwd) fragment.peripheral).getPassword(), fragment.getContext());
        }
    }
}
