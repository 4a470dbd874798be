package de.solnotia.intercomlib.adapters;

import android.view.View;
import android.widget.RadioButton;

/**
 * Makes the clicked row the only checked radio button, then reports its position to the adapter's
 * selection callback.
 */
public final class RadioItemClickListener implements View.OnClickListener {
    final ChoiceArrayAdapter adapter;
    int position;

    public RadioItemClickListener(ChoiceArrayAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ChoiceArrayAdapter.uncheckAll(adapter);
        // The view is the row or its radio button; findViewById finds the button from either.
        ((RadioButton) view.findViewById(((Integer) adapter.layoutIds.get("rbId"))
                .intValue())).setChecked(true);
        adapter.selection.setSelectedIndex(position);
    }
}
