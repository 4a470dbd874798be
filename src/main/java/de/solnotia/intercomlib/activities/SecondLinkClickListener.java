package de.solnotia.intercomlib.activities;

import android.view.View;

/**
 * Opens the owner's secondUrl as it is when clicked, not when created.
 */
final class SecondLinkClickListener
  implements android.view.View.OnClickListener
{

  SecondLinkClickListener(HelpLinksFragment helplinksfragment)
  {
    owner = helplinksfragment;
  }

  @Override
  public final void onClick(View view)
  {
    owner.openUrl(owner.secondUrl);
  }

  final HelpLinksFragment owner;
}
