package de.solnotia.intercomlib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.solnotia.intercomlib.R;

import java.util.ArrayList;

public abstract class ViewBindingArrayAdapter
    extends ArrayAdapter {

    /**
     * Initialize the array adapter with the values provided
     *
     * @param context The context that created the adapter
     * @param data    The data to render into the layout items presented by this
     *                adapter
     */
    public ViewBindingArrayAdapter(Context context,
        ArrayList data) {

        super(context, 0, data);

    }

    /**
     * Binds the item to the view.
     *
     * @param item   the item
     * @param holder the holder
     */
    protected abstract void bindView(Object item,
        ContactViewHolder holder);

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Get the data item for this position
        Object item = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the
        // view
        if (view == null) {

            view = LayoutInflater.from(getContext())
                .inflate(R.layout.contactListItem, parent, false);

        }

        // Bind the view with the item
        bindView(item, new ContactViewHolder(
            ViewBindingArrayAdapter.this, view));

        // Return the completed view to render on screen
        return view;

    }

}
