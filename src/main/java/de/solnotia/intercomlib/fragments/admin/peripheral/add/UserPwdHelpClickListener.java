/*
 * Shows the user/password help in a MessageDialogFragment. The help string is a format pattern
 * whose placeholder is filled with a second string resource, so the two resources must agree on
 * one argument. A new untagged dialog is shown on each tap.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.add;

import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.MessageDialogFragment;

final class UserPwdHelpClickListener implements View.OnClickListener {
   final PeripheralUserPwdAddFragment fragment;

   UserPwdHelpClickListener(PeripheralUserPwdAddFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      MessageDialogFragment dialog = new MessageDialogFragment();
      dialog.setMessage(String.format(this.fragment.getString(R.string.peripheral_user_pwd_help), new Object[]{this.fragment.getString(R.string.peripheral_user_pwd_help_arg)}));
      dialog.show(this.fragment.getActivity().getFragmentManager(), (String)null);
   }
}
