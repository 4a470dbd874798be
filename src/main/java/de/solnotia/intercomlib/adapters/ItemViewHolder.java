/*
 * Looks up the text view of one ItemListAdapter row through the id stored under "tvId" in that
 * adapter's options, and keeps the row view so a click listener can be set on it.
 */
package de.solnotia.intercomlib.adapters;

import android.view.View;
import android.widget.TextView;

public final class ItemViewHolder {
    final ItemListAdapter outer;
    private TextView textView;
    private View itemView;

    public ItemViewHolder(ItemListAdapter outer, View itemView) {
        this.outer = outer;
        this.itemView = itemView;
        this.textView = (TextView) itemView.findViewById(((Integer) outer.options.get("tvId")).intValue());
    }

    public final TextView getTextView() {
        return this.textView;
    }

    public final View getItemView() {
        return this.itemView;
    }
}
