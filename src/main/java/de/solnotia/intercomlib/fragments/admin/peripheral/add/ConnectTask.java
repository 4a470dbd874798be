/*
 * Runs the peripheral scan off the main thread and turns its result into UI. A progress dialog is
 * shown first, then the scan goes through the fragment's store. On success the fragment's
 * peripheral is filled and handed to the listener; on failure a status-specific error dialog is
 * shown. It reads and writes the fragment's peripheral, store, listener and activity directly, so
 * the fragment must have its peripheral set and be attached while the task runs.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.add;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;

import java.util.Map;

import org.json.JSONObject;

public final class ConnectTask extends AsyncTask {
   final PeripheralAddFragment fragment;

   protected ConnectTask(PeripheralAddFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   protected final Object doInBackground(Object... params) {
      // Runs on a worker thread; the returned map is what onPostExecute receives on the main
      // thread.
      return this.fragment.store.scanPeripheral(this.fragment.mainActivity.getIntercom(), this.fragment.getActivity(), this.fragment.peripheral);
   }

   @Override
   protected final void onPostExecute(Object resultObject) {
      // The map must carry a PeripheralStatus under "status"; a JSONObject under "data" is
      // optional.
      Map result = (Map)resultObject;
      PeripheralStatus status = (PeripheralStatus)result.get("status");
      FragmentActivity activity;
      if(status == PeripheralStatus.OK) {
         DialogHelper.dismissDialog();
         if(result.containsKey("data")) {
            try {
               JSONObject data = (JSONObject)result.get("data");
               this.fragment.peripheral.loadFromJson(data);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         this.fragment.listener.onPeripheralReady(this.fragment.peripheral);
      } else {
         if(status == PeripheralStatus.TimeOutError) {
            activity = this.fragment.getActivity();
            DialogHelper.showDialog(activity, ResourceStrings.getResourceString(R.string.peripheral_error_timeout));
         } else if(status == PeripheralStatus.AccessDeniedError) {
            activity = this.fragment.getActivity();
            DialogHelper.showDialog(activity, ResourceStrings.getResourceString(R.string.peripheral_error_access_denied));
         } else if(status == PeripheralStatus.AlreadyConnectedError) {
            activity = this.fragment.getActivity();
            DialogHelper.showDialog(activity, ResourceStrings.getResourceString(R.string.peripheral_error_already_connected));
         } else {
            activity = this.fragment.getActivity();
            DialogHelper.showDialog(activity, ResourceStrings.getResourceString(R.string.peripheral_error_generic));
         }

         // Only for door sensors is the fragment's container reset after a failure.
         if(this.fragment.peripheral.isDoorSensor()) {
            this.fragment.resetContainer();
         }
      }

   }

   @Override
   protected final void onPreExecute() {
      DialogHelper.showProgressDialog(this.fragment.getActivity(), ResourceStrings.getResourceString(R.string.peripheral_connecting), false);
   }
}
