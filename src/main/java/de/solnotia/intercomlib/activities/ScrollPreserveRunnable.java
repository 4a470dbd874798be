/*
 * Refreshes the intercom list without losing the scroll position. StatusUpdateRunnable posts it to
 * the fragment's handler, which was created in onCreateView.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;
import android.widget.ListView;

final class ScrollPreserveRunnable
	implements Runnable
{

	ScrollPreserveRunnable(IntercomListFragment intercomlistfragment)
	{
		owner = intercomlistfragment;
	}

	@Override
	public final void run()
	{
		if(owner.listView != null)
		{
			// The first visible index and its pixel offset are saved before the refresh. For
			// example, a first child at top -20 with 8 px of top padding gives j = -28, and
			// setSelectionFromTop restores the same partial offset. An empty list gives j = 0.
			int i = owner.listView.getFirstVisiblePosition();
			ListView listview = owner.listView;
			View view = listview.getChildAt(0);
			int j;
			if(view == null)
				j = 0;
			else
				j = view.getTop() - owner.listView.getPaddingTop();
			// The icons are recomputed before the adapter is notified, so the redrawn rows show
			// the new status.
			owner.updateItemIcons();
			if(owner.getActivity() != null)
				owner.getActivity().runOnUiThread(new NotifyAdapterRunnable(this));
			owner.listView.setSelectionFromTop(i, j);
		}
	}

	final IntercomListFragment owner;
}
