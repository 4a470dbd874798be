/*
 * Connects from the password field's keyboard action. It always returns false, so the field's
 * default handling still runs, and any exception thrown by connect() is caught and dropped here.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.add;

import android.view.KeyEvent;
import android.widget.TextView;

final class SubmitEditorActionListener implements TextView.OnEditorActionListener {
   final PeripheralUserPwdAddFragment fragment;

   SubmitEditorActionListener(PeripheralUserPwdAddFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      try {
         // enter key or IME "done"
         if(event != null && event.getKeyCode() == 66 || actionId == 6) {
            this.fragment.connect();
         }
      } catch (Exception ignored) {
         ;
      }

      return false;
   }
}
