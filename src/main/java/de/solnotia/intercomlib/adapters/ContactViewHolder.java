/*
 * Looks up the views of one contact row once, in the constructor, and hands out the title, image
 * and action layout through getters, so callers need not repeat findViewById. The context is taken
 * from the row view itself.
 */
package de.solnotia.intercomlib.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;

public final class ContactViewHolder {
    final ViewBindingArrayAdapter outer;
    private TextView title;
    private RelativeLayout swipeLayout;
    private RelativeLayout contentLayout;
    private ImageView image;
    private RelativeLayout actionLayout;
    private View itemView;

    /**
     * Each lookup yields null if the inflated row has no view with that id, and each cast assumes
     * the id names a view of the cast type.
     */
    public ContactViewHolder(ViewBindingArrayAdapter outer, View itemView) {
        this.outer = outer;
        this.itemView = itemView;
        this.image = (ImageView)itemView.findViewById(R.id.contact_image);
        this.title = (TextView)itemView.findViewById(R.id.contact_title);
        this.actionLayout = (RelativeLayout)itemView.findViewById(R.id.contact_action_layout);
        this.swipeLayout = (RelativeLayout)itemView.findViewById(R.id.contact_swipe_layout);
        this.contentLayout = (RelativeLayout)itemView.findViewById(R.id.contact_content_layout);
    }

    public final TextView getTitle() {
        return this.title;
    }

    public final ImageView getImage() {
        return this.image;
    }

    public final RelativeLayout getActionLayout() {
        return this.actionLayout;
    }

    /**
     * Read from the row view on each call rather than stored, so it is the context the row was
     * inflated with.
     */
    public final Context getContext() {
        return this.itemView.getContext();
    }
}
