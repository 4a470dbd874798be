/*
 * Click handler that forwards a tap on the add screen's submit icon to the fragment's
 * PeripheralAddCallback as onConfirm.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.add;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
   final PeripheralAddFragment fragment;

   ConfirmClickListener(PeripheralAddFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      this.fragment.listener.onConfirm();
   }
}
