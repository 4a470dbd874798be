package de.solnotia.intercomlib.activities;

import android.view.View;

/**
 * Forwards every click to showCloudRecording on the owning fragment.
 */
final class OwnerClickListener
  implements android.view.View.OnClickListener
{

  OwnerClickListener(DeviceConfigFragment deviceconfigfragment)
  {
    owner = deviceconfigfragment;
  }

  @Override
  public final void onClick(View view)
  {
    owner.showCloudRecording();
  }

  final DeviceConfigFragment owner;
}
