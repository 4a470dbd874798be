/*
 * Click handler for the connect button; each tap reruns the fragment's connect(), including saving
 * fields and validation.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.add;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
   final PeripheralAddFragment fragment;

   RetryClickListener(PeripheralAddFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      this.fragment.connect();
   }
}
