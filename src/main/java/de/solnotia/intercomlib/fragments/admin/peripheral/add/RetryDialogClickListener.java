/*
 * Button handler for the connection-key dialog shown by connect(). Pressing whichever button it is
 * attached to starts a new ConnectTask without repeating the validation connect() already did.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.add;

import android.content.DialogInterface;

final class RetryDialogClickListener implements DialogInterface.OnClickListener {
   final PeripheralAddFragment fragment;

   RetryDialogClickListener(PeripheralAddFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      (new ConnectTask(this.fragment)).execute(new Void[0]);
   }
}
