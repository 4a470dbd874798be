/*
 * Routes clicks from the call, door and light buttons to onViewClicked on the list fragment.
 * onViewClicked does nothing unless a subclass overrides it.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class ViewClickListener
	implements android.view.View.OnClickListener
{

	ViewClickListener(IntercomListFragment intercomlistfragment)
	{
		owner = intercomlistfragment;
	}

	@Override
	public final void onClick(View view)
	{
		owner.onViewClicked(view);
	}

	final IntercomListFragment owner;
}
