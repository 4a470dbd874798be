/*
 * Toggles the visibility of the owner's list view. IntercomListFragment attaches it to the
 * landscape toggle area.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;
import android.widget.ListView;

final class ListToggleClickListener
	implements android.view.View.OnClickListener
{

	ListToggleClickListener(IntercomListFragment intercomlistfragment)
	{
		owner = intercomlistfragment;
	}

	@Override
	public final void onClick(View view)
	{
		int i = owner.listView.getVisibility();
		int visibility = View.GONE;
		ListView listview;
		// Only GONE turns into VISIBLE. Any other state, INVISIBLE included, becomes GONE.
		if(i == View.GONE)
		{
			listview = owner.listView;
			visibility = View.VISIBLE;
		}
		else
			listview = owner.listView;
		listview.setVisibility(visibility);
	}

	final IntercomListFragment owner;
}
