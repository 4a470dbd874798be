/*
 * On click, pushes a new NetworkDiagnosticsFragment from the owning About screen.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class OpenFeedbackClickListener
  implements android.view.View.OnClickListener
{

  OpenFeedbackClickListener(AboutFragment aboutfragment)
  {
    owner = aboutfragment;
  }

  @Override
  public final void onClick(View view)
  {
    owner.pushFragment(new NetworkDiagnosticsFragment());
  }

  final AboutFragment owner;
}
