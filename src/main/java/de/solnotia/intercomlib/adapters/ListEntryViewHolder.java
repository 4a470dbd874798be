/*
 * Inflates one list row and caches its child views for the adapter that binds it.
 */
package de.solnotia.intercomlib.adapters;

import de.solnotia.intercomlib.R;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ListEntryViewHolder extends RecyclerView.ViewHolder {

    final TextView labelView;

    final ImageView iconView;

    final ImageView statusIconView;

    final TextView noteView;

    TextView timeView;
    TextView titleView;
    RelativeLayout foregroundLayout;
    RelativeLayout backgroundLayout;

    public ListEntryViewHolder(final ViewGroup parent) {
        // The layout comes from the static SwipeToDeleteAdapter.layoutOrientation, so each holder
        // uses whatever layout that field holds at creation time. Any id below that is missing
        // from that layout leaves its field null.
        super(LayoutInflater.from(parent.getContext()).inflate(SwipeToDeleteAdapter.layoutOrientation, parent, false));

        this.titleView = (TextView) itemView.findViewById(R.id.list_entry_title);
        this.labelView = (TextView) itemView.findViewById(R.id.list_entry_label);
        this.iconView = (ImageView) itemView.findViewById(R.id.list_entry_icon);
        this.statusIconView = (ImageView) itemView.findViewById(R.id.list_entry_status_icon);
        this.noteView = (TextView) itemView.findViewById(R.id.list_entry_note);
        this.foregroundLayout = (RelativeLayout) itemView.findViewById(R.id.list_entry_foreground);
        this.backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.list_entry_background);
        this.timeView = (TextView) itemView.findViewById(R.id.list_entry_time);
    }
}
