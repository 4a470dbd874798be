/*
 * Shows an array of strings as radio rows with one selected index, which starts at 0. A tap goes
 * through SingleChoiceClickListener to setSelectedIndex, which refreshes the list so only the
 * tapped row's radio is checked.
 */
package de.solnotia.intercomlib.adapters;

import de.solnotia.intercomlib.R;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

public final class SingleChoiceAdapter extends ArrayAdapter {

    private Context context;
    private String[] items;
    private int selectedIndex;

    public SingleChoiceAdapter(Context context, String[] items) {
        super(context, R.layout.item_single_choice, items);

        this.context = context;
        this.items = items;
        this.selectedIndex = 0;
    }

    /**
     * With an empty items array there is no index 0, so this throws
     * ArrayIndexOutOfBoundsException.
     */
    public final String getSelectedItem() {
        return this.items[this.selectedIndex];
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        if (this.items == null) {
            return 0;
        }

        return this.items.length;
    }

    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View v = convertView;
        SingleChoiceViewHolder holder = null;
        if (convertView == null) {
            v = ((Activity) this.context).getLayoutInflater().inflate(R.layout.item_single_choice, parent, false);
            holder = new SingleChoiceViewHolder();
            holder.label = (TextView) v.findViewById(R.id.single_choice_label);
            holder.label.setTag(Integer.valueOf(position));
            holder.radio = (RadioButton) v.findViewById(R.id.single_choice_radio);
            holder.radio.setTag(Integer.valueOf(position));
            v.setTag(holder);
        } else {
            holder = (SingleChoiceViewHolder) v.getTag();
        }

        // The position is rewritten on every bind because recycled rows reuse their holder. The
        // click listener reads the holder from the row's tag, so a reused row selects the item it
        // now shows.
        holder.position = position;
        v.setOnClickListener(new SingleChoiceClickListener(this));

        final String item = items[position];
        holder.label.setText(item);
        // Example: after a tap on row 2, selectedIndex is 2, and the rebinds triggered by
        // notifyDataSetChanged check only row 2.
        holder.radio.setChecked(position == this.selectedIndex);

        return v;
    }
}
