/*
 * Colors one time-slot row by two states. Highlighted and non-highlighted rows each get their own
 * base color, and only highlighted rows switch to the selected color. setHighlighted must run
 * before setSelected or animateSelection, since both read the stored highlight flag.
 */
package de.solnotia.intercomlib.adapters;

import de.solnotia.intercomlib.R;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.solnotia.intercomlib.app.IntercomApp;

public final class TimeSlotViewHolder
        extends RecyclerView.ViewHolder {
    final TimeSlotAdapter adapter;
    private boolean highlighted;
    private boolean selected;
    private int slot;
    View rowView;
    int day;

    TimeSlotViewHolder(TimeSlotAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        this.rowView = itemView.findViewById(R.id.time_slot_background);
    }

    public final int getSlot() {
        return this.slot;
    }

    public final void setSlot(int slot) {
        this.slot = slot;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (!highlighted) {
            // setSelected and animateSelection reuse these values; -1 is the unselected color of a
            // highlighted row.
            this.rowView.setBackgroundColor(-7829368);
        } else {
            this.rowView.setBackgroundColor(-1);
        }
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;

        // A row that is not highlighted keeps the color setHighlighted chose, though the selected
        // flag is still stored.
        if (!selected && this.highlighted) {
            this.rowView.setBackgroundColor(-1);
        } else if (this.highlighted) {
            final Context context = IntercomApp.getAppContext();
            this.rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.time_slot_selected));
        }
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final int getDay() {
        return this.day;
    }

    public final void animateSelection(boolean selection) {
        ObjectAnimator animation = null;
        this.selected = selection;

        // Animates over 400 ms between -1 and the selected color, in the direction of the new
        // state. Non-highlighted rows get no animation but still record the new selection.
        if (!selection && this.highlighted) {
            final Context context = IntercomApp.getAppContext();
            final int c1 = ContextCompat.getColor(context, R.color.time_slot_selected);
            animation = ObjectAnimator.ofObject(this.rowView, "backgroundColor", new ArgbEvaluator(), new Object[]{c1, Integer.valueOf(-1)});
        } else if (this.highlighted) {
            int c = ContextCompat.getColor(IntercomApp.getAppContext(), R.color.time_slot_selected);
            animation = ObjectAnimator.ofObject(this.rowView, "backgroundColor", new ArgbEvaluator(), new Object[]{Integer.valueOf(-1), c});
        }

        if (animation != null) {
            animation.setDuration(400L);
            animation.start();
        }
    }
}
