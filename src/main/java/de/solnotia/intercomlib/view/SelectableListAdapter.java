/*
 * List adapter that shows each string next to a radio button and tracks one selected index.
 * setSelected redraws the list so the row at that index is checked. Rows are recycled through a
 * ViewHolder stored as the row tag, and each bound row gets a click listener built from this
 * adapter.
 */
package de.solnotia.intercomlib.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import de.solnotia.intercomlib.R;

final class SelectableListAdapter extends ArrayAdapter {

	private Context context;
	private String[] items;
	/**
	 * Starts at 0, so the first row is checked until setSelected is called; an index outside the
	 * list leaves no row checked.
	 */
	private int selected;

	public SelectableListAdapter(Context context, String[] items) {
		super(context, R.layout.list_row, items);
		this.context = context;
		this.items = items;
		this.selected = 0;
	}

	public final int getSelected() {
		return selected;
	}

	public final void setSelected(int value) {
		selected = value;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		// A null array gives an empty list.
		return items == null ? 0 : items.length;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The context must be an Activity, or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.list_row, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.label = (TextView) convertView.findViewById(R.id.label);
			// These tags keep the position the row was first inflated for; after recycling, only
			// viewHolder.position is updated.
			viewHolder.label.setTag(position);
			viewHolder.radio = (RadioButton) convertView.findViewById(R.id.radio);
			viewHolder.radio.setTag(position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.position = position;
		// A new listener object is attached on every bind, including recycled rows.
		convertView.setOnClickListener(new SelectableRowClickListener(this));

		// set information to text views
		String msg = items[position];
		viewHolder.label.setText(msg);
		viewHolder.radio.setChecked(position == selected ? true : false);

		return convertView;
	}
}
