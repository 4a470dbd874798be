/*
 * Shows the admin login help text, formatted with the flavor string from GeneralUtils, in a
 * MessageDialogFragment.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.MessageDialogFragment;
import de.solnotia.intercomlib.library.utils.GeneralUtils;

final class InfoClickListener implements View.OnClickListener {
    final AdminLoginFragment fragment;

    InfoClickListener(AdminLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        MessageDialogFragment msg = new MessageDialogFragment();
        String message = fragment.getResources().getString(R.string.admin_login_info,
                fragment.getString(GeneralUtils.getFlavorStringRes()));
        msg.setMessage(message);
        // getActivity() must be non-null, so the fragment has to be attached when the click
        // arrives.
        msg.show(fragment.getActivity().getFragmentManager(), null);
    }
}
