/*
 * Holds the text view and radio button of one ChoiceArrayAdapter row, found through the ids under
 * "tvId" and "rbId" in the adapter's layoutIds map, plus the row view; RadioItemClickListener
 * reads the same "rbId" id.
 */
package de.solnotia.intercomlib.adapters;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

public final class RadioViewHolder {

    final ChoiceArrayAdapter adapter;
    private TextView textView;
    private RadioButton radioButton;
    private View itemView;

    public RadioViewHolder(ChoiceArrayAdapter adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
        // Each key must map to an Integer; a missing key throws NullPointerException on unboxing.
        this.textView = (TextView) itemView.findViewById(((Integer) adapter.layoutIds.get("tvId")).intValue());
        this.radioButton = (RadioButton) itemView.findViewById(((Integer) adapter.layoutIds.get("rbId")).intValue());
    }

    public final TextView getTextView() {
        return this.textView;
    }

    public final RadioButton getRadioButton() {
        return this.radioButton;
    }

    public final View getItemView() {
        return this.itemView;
    }
}
