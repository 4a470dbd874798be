/*
 * Restarts camera detection with the receiving context on every broadcast it gets, whatever the
 * action. The action name goes only into a StringBuilder that is discarded.
 */
package de.solnotia.intercomlib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.solnotia.intercomlib.library.network.CameraDetector;

final class NetworkChangeReceiver extends BroadcastReceiver
{

  NetworkChangeReceiver()
  {
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    new StringBuilder("Network changed: [").append(intent.getAction()).append("]");
    CameraDetector.getInstance().startDetection(context);
  }
}
