/*
 * Shows a list of TimeSlot items, each bound to a TimeSlotViewHolder. The holder's highlight and
 * selected state are looked up in the ActionSchedule by the slot's day and slot index, not taken
 * from the TimeSlot's own flags.
 */
package de.solnotia.intercomlib.adapters;

import de.solnotia.intercomlib.R;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import de.solnotia.intercomlib.library.app.ActionSchedule;

public final class TimeSlotAdapter extends RecyclerView.Adapter {
    private final ActionSchedule slotManager;

    private Context context;
    private List slots;

    public TimeSlotAdapter(Context context, ActionSchedule slotManager, List slots) {
        this.context = context;
        this.slotManager = slotManager;
        this.slots = slots;
    }

    public final TimeSlot getSlot(int position) {
        // Negative positions, such as a holder with no adapter position, return null instead of
        // reaching List.get.
        if (position >= 0) {
            return (TimeSlot) this.slots.get(position);
        }

        return null;
    }

    public final TimeSlotViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // Each view type picks a row layout; a type outside 0 to 3 leaves view null, and that null
        // reaches the holder constructor.
        if (viewType == 1) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_time_slot, parent, false);
        } else if (viewType == 0) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_time_slot_first, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_time_slot_last, parent, false);
        } else if (viewType == 3) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_time_slot_single, parent, false);
        }

        return new TimeSlotViewHolder(this, view);
    }

    public final void selectSlot(int position) {
        // The position is handed to the schedule as a day index.
        this.slotManager.setDayEnabled(position, true);
    }

    public final String formatSlotTime(int startTime) {
        // startTime counts half hours: 19 gives 19 / 2 = 9 hours and 19 % 2 * 30 = 30 minutes,
        // formatted as 09:30.
        return String.format("%02d:%02d", new Object[]{Integer.valueOf(startTime / 2), Integer.valueOf(startTime % 2 * 30)});
    }

    @Override
    public final int getItemCount() {
        return this.slots.size();
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(final int position) {
        // Every row reports type 1, so onCreateViewHolder only inflates the item_time_slot layout.
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        TimeSlotViewHolder viewHolder = (TimeSlotViewHolder) holder;
        TimeSlot slot = (TimeSlot) this.slots.get(position);

        viewHolder.day = slot.getDay();
        // Highlight must be set before selection, because setSelected only recolors the row when
        // the holder is already highlighted.
        viewHolder.setSlot(slot.getSlot());
        viewHolder.setHighlighted(this.slotManager.isSlotEditable(slot.getDay(), slot.getSlot()));
        viewHolder.setSelected(this.slotManager.isSlotOn(slot.getDay(), slot.getSlot()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
