/*
 * Lists ringtone names with a radio button each and tracks one selected index; a tap, handled by
 * RingtoneClickListener, selects the row and plays the raw sound mapped to that position in
 * resourceIds. The map is filled once at construction, either from the ringtone_sounds typed array
 * or by looking up raw resources by file name. The player field is shared with the click listener,
 * which stops the previous sound before starting the next.
 */
package de.solnotia.intercomlib.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import de.solnotia.intercomlib.R;

import java.util.HashMap;
import java.util.Map;

public final class RingtoneAdapter extends ArrayAdapter {
    /**
     * Maps list position to raw resource id; a position without an entry plays nothing when
     * tapped.
     */
    Map resourceIds;
    /**
     * Written by RingtoneClickListener with the last resource id it played.
     */
    int currentResId;
    MediaPlayer player;
    Context context;
    private String[] names;
    private int selected;
    /**
     * True by default, so radio buttons show unless setCheckable(false) is called before rows are
     * inflated.
     */
    private boolean checkable = true;

    /**
     * Maps typed array entries to positions one to one, with no skipping.
     */
    public RingtoneAdapter(Context context, String[] names) {
        super(context, R.layout.ringtone_list_item, names);
        this.loadResources(context, names, 0);
    }

    /**
     * skipMissing only matters when ringtoneFiles is null.
     */
    public RingtoneAdapter(Context context, String[] names, String[] ringtoneFiles, boolean skipMissing) {
        super(context, R.layout.ringtone_list_item, names);
        this.loadRingtones(context, names, 0, ringtoneFiles, skipMissing);
    }

    /**
     * Index i of the typed array maps to list position i; an entry with no resource id (-1) gets
     * no map entry, leaving that position silent.
     */
    private void loadResources(Context context, String[] names, int unused) {
        this.context = context;
        this.names = names;
        this.selected = 0;
        this.resourceIds = new HashMap();
        TypedArray array = context.getResources().obtainTypedArray(R.array.ringtone_sounds);

        for(int index = 0; index < this.names.length; ++index) {
            int resourceId = array.getResourceId(index, -1);
            if(resourceId != -1) {
                this.resourceIds.put(Integer.valueOf(index), Integer.valueOf(resourceId));
            }
        }

    }

    /**
     * Without file names, positions come from the typed array; with file names, index i of
     * ringtoneFiles maps to list position i by raw resource name.
     */
    private void loadRingtones(Context context, String[] names, int unused, String[] ringtoneFiles, boolean skipMissing) {
        this.context = context;
        this.names = names;
        this.selected = 0;
        this.resourceIds = new HashMap();
        if(ringtoneFiles == null) {
            TypedArray array = context.getResources().obtainTypedArray(R.array.ringtone_sounds);
            int count = this.names.length;
            int position = 0;

            // Example with skipMissing, two names and entries [a, -1, b]: index 0 puts a at
            // position 0, index 1 is missing so count grows to 3 and position stays 1, index 2
            // puts b at position 1. Without skipMissing the missing entry still advances position,
            // so position 1 stays unmapped and b is never read. The array.length() bound stops a
            // growing count from running past the array.
            for(int index = 0; index < count && index < array.length(); ++index) {
                int resourceId = array.getResourceId(index, -1);
                if(resourceId != -1) {
                    this.resourceIds.put(Integer.valueOf(position), Integer.valueOf(resourceId));
                } else if(skipMissing) {
                    // missing entries are skipped and do not take a position
                    ++count;
                    continue;
                }

                ++position;
            }

        } else {
            for(int index = 0; index < ringtoneFiles.length; ++index) {
                try {
                    StringBuilder message = new StringBuilder();
                    message.append("Loading ringtone ").append(ringtoneFiles[index]).append(" for package ").append(context.getPackageName());
                    // getIdentifier yields 0 for a name with no raw resource; that 0 is stored
                    // like any other id.
                    int resourceId = context.getResources().getIdentifier(ringtoneFiles[index], "raw", context.getPackageName());
                    this.resourceIds.put(Integer.valueOf(index), Integer.valueOf(resourceId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * selected starts at 0, so an empty names array makes this index out of bounds.
     */
    public final String getSelectedName() {
        return this.names[this.selected];
    }

    public final void setCheckable(boolean checkable) {
        // Applies to the radio buttons of rows inflated afterwards.
        this.checkable = checkable;
    }

    /**
     * Redraws all rows so only the new position shows a checked radio button; the index is not
     * range-checked.
     */
    public final void setSelected(int selected) {
        this.selected = selected;
        this.notifyDataSetChanged();
    }

    /**
     * Exceptions from stop, such as IllegalStateException when the player is not in a stoppable
     * state, are caught and printed.
     */
    public final void stopPlayback() {
        if(this.player != null) {
            try {
                this.player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public final int getCount() {
        return this.names == null?0:this.names.length;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RingtoneViewHolder holder;
        if(convertView == null) {
            // The cast requires an Activity context.
            convertView = ((Activity)this.context).getLayoutInflater().inflate(R.layout.ringtone_list_item, parent, false);
            holder = new RingtoneViewHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.ringtone_name);
            // These tags keep the position of first inflation only; the up-to-date position is
            // holder.position.
            holder.titleView.setTag(Integer.valueOf(position));
            holder.radioButton = (RadioButton)convertView.findViewById(R.id.ringtone_radio_button);
            holder.radioButton.setTag(Integer.valueOf(position));
            if(!this.checkable) {
                // This applies only when a row is first inflated.
                holder.radioButton.setVisibility(View.GONE);
            }

            // RingtoneClickListener reads this holder back from the clicked row's tag.
            convertView.setTag(holder);
        } else {
            holder = (RingtoneViewHolder)convertView.getTag();
        }

        // Updated on every bind, so a recycled row reports its current position at tap time.
        holder.position = position;
        convertView.setOnClickListener(new RingtoneClickListener(this));
        String name = this.names[position];
        holder.titleView.setText(name);
        RadioButton radioButton = holder.radioButton;
        boolean checked;
        // With selected 2, only the row at position 2 is checked; recycled rows are checked or
        // unchecked again on each bind.
        if(position == this.selected) {
            checked = true;
        } else {
            checked = false;
        }

        radioButton.setChecked(checked);
        return convertView;
    }
}
