/*
 * Forwards every click to onExtraClick on the list fragment it was built with.
 * IntercomListFragment attaches it to the extraButton view, but only when that view exists.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ExtraClickListener
  implements android.view.View.OnClickListener
{

  ExtraClickListener(IntercomListFragment intercomlistfragment)
  {
    owner = intercomlistfragment;
  }

  @Override
  public final void onClick(View view)
  {
    owner.onExtraClick();
  }

  final IntercomListFragment owner;
}
