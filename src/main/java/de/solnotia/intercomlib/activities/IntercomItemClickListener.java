/*
 * Handles a tap on an intercom row. It clears the intercom's port-active flag and hands the
 * intercom to the fragment's onIntercomSelected. It then highlights the row, refreshes the
 * landscape header, schedules a ListRefreshTask 400 ms later on a new Handler, and starts loading
 * the intercom's status on a background thread.
 */
package de.solnotia.intercomlib.activities;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;

/**
 * On tap, selects the tapped row's own intercom.
 */
final class IntercomItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	IntercomItemClickListener(IntercomListFragment intercomlistfragment)
	{
		owner = intercomlistfragment;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// The adapter item at the tapped position is expected to be an Intercom, and any other
		// type throws ClassCastException.
		Intercom intercom = (Intercom)adapterview.getItemAtPosition(i);
		intercom.setPortActive(false);
		owner.onIntercomSelected(intercom);
		int red;
		int green;
		int blue;
		// The primary brand in the full layout uses a near-white highlight, rgb(244,245,243). The
		// compact layout and every other brand use rgb(35,159,217).
		if(IntercomUtils.isPrimaryBrandNow() && !owner.compact)
		{
			red = 244;
			green = 245;
			blue = 243;
		} else
		{
			red = 35;
			green = 159;
			blue = 217;
		}
		view.setBackgroundColor(Color.rgb(red, green, blue));
		owner.updateLandscapeView();
		(new Handler()).postDelayed(new ListRefreshTask(owner), 400L);
		// This runs after the UI updates, so the new thread's status lookup starts with the row
		// already highlighted.
		owner.loadStatusAsync(intercom);
	}

	final IntercomListFragment owner;
}
