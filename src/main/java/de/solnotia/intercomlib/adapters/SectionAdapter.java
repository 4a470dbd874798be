/*
 * Mixes two kinds of rows in one list: String items are section headers, and any other item is a
 * content row handled by ViewBindingArrayAdapter. Headers report view type 1, use their own header
 * layout and are disabled, so they cannot be clicked or selected.
 */
package de.solnotia.intercomlib.adapters;

import de.solnotia.intercomlib.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class SectionAdapter
        extends ViewBindingArrayAdapter {

    public SectionAdapter(final Context context, final ArrayList contentList) {
        super(context, contentList);
    }

    public final boolean isSelectablePosition(final int position) {
        return getItemViewType(position) != 1;
    }

    public int getItemViewType(final int position) {
        if ((getItem(position) instanceof String)) {
            return 1;
        }

        return 0;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View returnView;

        if ((getItem(position) instanceof String)) {
            final String value = (String) getItem(position);
            final View view = convertView == null ? LayoutInflater.from(getContext()).inflate(R.layout.list_section_header, parent, false) : convertView;
            ((TextView) view.findViewById(R.id.section_header_title)).setText(value);
            returnView = view;
        } else {
            returnView = super.getView(position, convertView, parent);
        }

        return returnView;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list keep header and content rows in separate recycle pools, so a
        // header receives a header layout as its convertView.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        return this.isSelectablePosition(position);
    }
}
