/*
 * Opens the first help URL of the HelpLinksFragment it was built with. The URL is the one chosen
 * for the current brand in onCreateView.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class FirstLinkClickListener
  implements android.view.View.OnClickListener
{

  FirstLinkClickListener(HelpLinksFragment helplinksfragment)
  {
    owner = helplinksfragment;
  }

  @Override
  public final void onClick(View view)
  {
    owner.openUrl(owner.firstUrl);
  }

  final HelpLinksFragment owner;
}
