/*
 * Shows a channel's options as rows of radio buttons and checks the row whose position equals the
 * channel's number. The layout and view ids come from a map: "loId" gives the row layout and
 * "rbId" the radio button. Every row inflated is recorded in rows, so uncheckAll can reach every
 * radio button created so far. Clicks on a row or on its button go to a RadioItemClickListener
 * that carries the row's position.
 */
package de.solnotia.intercomlib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import de.solnotia.intercomlib.models.status.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChoiceArrayAdapter extends ArrayAdapter {

    /**
     * Grows by one for each freshly inflated row. Recycled rows are not added again, so each view
     * appears once.
     */
    ArrayList rows;
    HashMap layoutIds;
    SelectionHolder selection;
    private Context context;
    private ChannelInfo model;
    private RadioViewHolder holder;

    public ChoiceArrayAdapter(Context context, HashMap layoutIds, SelectionHolder selection,
        ChannelInfo model) {

        // The Integer under "loId" is unboxed here, so a map without that key fails with a
        // NullPointerException before any row exists.
        super(context, (Integer) layoutIds.get("loId"), model.getOptions());

        this.context = context;
        this.model = model;
        this.rows = new ArrayList();
        this.layoutIds = layoutIds;
        this.selection = selection;

    }

    /**
     * Unchecks the radio buttons of all rows.
     *
     * @param adapter the adapter
     */
    static void uncheckAll(ChoiceArrayAdapter adapter) {

        // Only rows inflated so far are visited; a position that never got its own view has no
        // button here to clear.
        for (int i = 0; i < adapter.rows.size(); i++) {
            ((RadioButton) ((View) adapter.rows.get(i))
                .findViewById((Integer) adapter.layoutIds.get("rbId"))).setChecked(false);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when none is recycled; it is bound for every position.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) this
                .context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent, so the parent's layout parameters are not applied to the
            // row's root.
            convertView = inflater.inflate((Integer) layoutIds.get("loId"), null);

            this.rows.add(convertView);

        }

        // A fresh holder is built on every bind, looking the child views up in this row, whether
        // new or recycled.
        this.holder = new RadioViewHolder(this, convertView);

        ChannelInfo model = this.model;
        RadioViewHolder holder = this.holder;
        this.holder = holder;

        View itemView = holder.getItemView();
        TextView titleView = holder.getTextView();
        RadioButton start = holder.getRadioButton();
        titleView.setText(model.getOptions()[position]);

        // Set for every position, because a recycled row keeps the checked state of its last
        // position. Example: with number 2, row 2 is checked and rows 0, 1 and 3 are cleared.
        start.setChecked(position == model
            .getNumber().intValue());

        // A new listener per bind replaces the one a recycled row had for its earlier position.
        RadioItemClickListener listener = new RadioItemClickListener(
            this, position);
        itemView.setOnClickListener(listener);
        start.setOnClickListener(listener);

        return convertView;

    }

}
