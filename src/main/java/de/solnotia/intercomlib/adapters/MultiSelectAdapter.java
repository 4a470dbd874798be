/*
 * Shows LabeledItem rows with a title, a description and a checkbox, in single-select or
 * multi-select mode. Selection is kept in the adapter, not in the views: selectedPosition holds
 * the chosen index in single mode, and checkedStates maps index to checked flag in multi mode.
 * SelectionClickListener updates this state on row clicks and asks for a redraw. getView then
 * rebuilds each checkbox from that state, so recycled rows show the right value.
 */
package de.solnotia.intercomlib.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.ValueCallback2;
import de.solnotia.intercomlib.library.utils.UTF16FontHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View adapter for list of elements with a checkbox.
 *
 */
public final class MultiSelectAdapter extends ArrayAdapter {

    /**
     * -1 means nothing is selected, and getSelectedItem then returns null.
     */
    Integer selectedPosition = -1;
    private int layoutResource;
    List items;

    boolean singleSelect;
    Map checkedStates;

    ValueCallback2 listener;

    public MultiSelectAdapter(final Context context, final int layout, final List items,
                              final boolean singleSelect, final ValueCallback2 listener) {
        // No list is passed to the superclass; getCount and getItem are overridden to read items
        // instead.
        super(context, layout);
        this.layoutResource = layout;
        this.items = items;
        this.singleSelect = singleSelect;
        this.checkedStates = new HashMap();

        this.listener = listener;
        UTF16FontHandler.init(context);
    }

    public final LabeledItem getSelectedItem() {

        if(selectedPosition >= 0) {
            return (LabeledItem) items.get(selectedPosition);
        }

        return null;
    }

    public final void setSelectedItem(final LabeledItem item) {
        // indexOf returns -1 for an item not in the list, which clears the selection. For equal
        // duplicates, the first index wins.
        selectedPosition = items.indexOf(item);
    }

    /**
     * Order follows HashMap iteration, not list order. The stored keys are positions, so they are
     * looked up in items as they stand now.
     */
    public final List getCheckedItems() {
        final List checked = new ArrayList();

        for(Object o : checkedStates.entrySet()) {
            final Map.Entry<Integer, Boolean> e = (Map.Entry<Integer, Boolean>) o;

            if(e.getValue()) {
                checked.add(items.get(e.getKey()));
            }
        }

        return checked;
    }

    @SuppressWarnings("unchecked")
    public final void selectAll() {
        for(LabeledItem item :  (List<LabeledItem>) items) {
            // indexOf maps equal items to their first index, so later equal copies in the list are
            // not marked.
            checkedStates.put(items.indexOf(item), true);
        }
    }

    @Override
    public final int getCount() {
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public final Object getItem(final int position) {
        return (LabeledItem) items.get(position);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {

        // Assign the appropriate view from the layout
        View v = null;
        boolean checked;

        final TextView title, desc;
        final CheckBox checkbox;
        final RelativeLayout listItem;

        final Context context = getContext();
        v = convertView;

        if(v == null) {
            LayoutInflater vi;
            vi = ((Activity) context).getLayoutInflater();
            v = vi.inflate(layoutResource, parent, false);
        }

        title = (TextView) v.findViewById(R.id.selectItemTitle);
        desc = (TextView) v.findViewById(R.id.selectItemDescription);
        checkbox = (CheckBox) v.findViewById(R.id.selectItemCheckBox);
        listItem = (RelativeLayout) v.findViewById(R.id.selectItemRow);

        // A fresh listener on each bind captures this row's position and checkbox, replacing the
        // one from the view's previous use.
        listItem.setOnClickListener(new SelectionClickListener(this, checkbox, position));

        // Example: in single mode with selectedPosition 2, only row 2 is checked. In multi mode, a
        // row with no map entry counts as unchecked.
        checked = singleSelect?
                position == selectedPosition :
                checkedStates.containsKey(position)
                        && (Boolean)checkedStates.get(position);

        checkbox.setChecked(checked);

        // fill data
        final LabeledItem item = (LabeledItem) items.get(position);
        title.setText(String.valueOf(item.getTitle()));
        // A null description shows as empty text, so a recycled row does not keep the old text.
        desc.setText((item.getDescription()!= null)? UTF16FontHandler.applyFallback(item.getDescription()) : "");

        return v;
    }

}
