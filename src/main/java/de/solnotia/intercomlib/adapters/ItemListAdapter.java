/*
 * Renders the string values of a ConfigItem as rows whose layout id comes from the options map
 * under "loId" and whose text view id ItemViewHolder reads under "tvId". When a listeners map is
 * given, each row gets the click listener stored under its own value string. Both keys must map to
 * Integer values.
 */
package de.solnotia.intercomlib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.solnotia.intercomlib.models.status.ConfigItem;

import java.util.ArrayList;
import java.util.HashMap;

public final class ItemListAdapter extends ArrayAdapter {
    /**
     * Package-visible so ItemViewHolder can read the text view id from it.
     */
    HashMap options;
    private Context context;
    private ConfigItem model;
    /**
     * Every freshly inflated row is appended; recycled rows are not added again.
     */
    private ArrayList items;
    private HashMap listeners;
    private ItemViewHolder holder;

    /**
     * Unboxing throws NullPointerException if "loId" is missing from options.
     */
    public ItemListAdapter(Context context, HashMap options, ConfigItem model) {
        super(context, ((Integer) options.get("loId")).intValue(), model.getValues());
        this.context = context;
        this.model = model;
        this.items = new ArrayList();
        this.options = options;
        this.listeners = null;
    }

    public ItemListAdapter(Context context, HashMap options, HashMap listeners, ConfigItem model) {
        super(context, ((Integer) options.get("loId")).intValue(), model.getValues());
        this.context = context;
        this.model = model;
        this.items = new ArrayList();
        this.options = options;
        this.listeners = listeners;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // A row is inflated only when none is recycled; text and listener are bound for every
        // position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            // Inflating with a null parent means the layout parameters of the row's root are not
            // applied.
            itemView = inflater.inflate(((Integer) this.options.get("loId")).intValue(), (ViewGroup) null);
            this.items.add(itemView);
        }
        // A holder is built on every call, so the view lookup runs on each bind; it is kept only
        // in a field, not attached to the row.
        this.holder = new ItemViewHolder(this, itemView);
        ConfigItem item = this.model;
        HashMap clickListeners = this.listeners;
        ItemViewHolder viewHolder = this.holder;
        this.holder = viewHolder;
        View clickTarget = viewHolder.getItemView();
        viewHolder.getTextView().setText(item.getValues()[position]);
        if (clickListeners != null) {
            // Listeners are keyed by the displayed value string; a value with no entry sets a null
            // listener, which clears any listener a recycled row had.
            clickTarget.setOnClickListener((View.OnClickListener) clickListeners.get(item.getValues()[position]));
        }

        return itemView;
    }
}
