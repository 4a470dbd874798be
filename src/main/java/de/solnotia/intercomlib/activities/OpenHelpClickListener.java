/*
 * On click, pushes a new HelpLinksFragment from the owning About screen.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class OpenHelpClickListener
  implements android.view.View.OnClickListener
{

  OpenHelpClickListener(AboutFragment aboutfragment)
  {
    owner = aboutfragment;
  }

  @Override
  public final void onClick(View view)
  {
    owner.pushFragment(new HelpLinksFragment());
  }

  final AboutFragment owner;
}
