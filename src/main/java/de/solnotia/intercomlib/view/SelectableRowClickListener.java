/*
 * Shared row click handler: reads the row's position from its ViewHolder tag and hands it to
 * setSelected.
 */
package de.solnotia.intercomlib.view;

import android.view.View;

/**
 * Selects the clicked row. The view's tag must be the ViewHolder that getView set.
 */
final class SelectableRowClickListener implements View.OnClickListener {
	final SelectableListAdapter adapter;
	SelectableRowClickListener(final SelectableListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		// A tag of any other type throws ClassCastException.
		int position = ((ViewHolder)v.getTag()).position;
		adapter.setSelected(position);
	}
}
