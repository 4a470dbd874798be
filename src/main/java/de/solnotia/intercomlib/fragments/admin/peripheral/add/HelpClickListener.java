/*
 * Shows the ID help text in a MessageDialogFragment when the help icon of PeripheralIdFragment is
 * tapped. The dialog is shown through the activity's fragment manager with no tag, so a new dialog
 * is created on every tap.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.add;

import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.MessageDialogFragment;

final class HelpClickListener implements View.OnClickListener {
   final PeripheralIdFragment fragment;

   HelpClickListener(PeripheralIdFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      MessageDialogFragment dialog = new MessageDialogFragment();
      dialog.setMessage(this.fragment.getResources().getString(R.string.peripheral_id_help));
      dialog.show(this.fragment.getActivity().getFragmentManager(), (String)null);
   }
}
