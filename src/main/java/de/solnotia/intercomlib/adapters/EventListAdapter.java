/*
 * Lists video recordings grouped by day. add inserts a short-format date string before a recording
 * whenever the day changes, and SectionAdapter renders those strings as headers. Each recording
 * row shows its timestamp and an icon for its most important trigger, and gets its own background
 * drawable. getEvents returns the recordings that went through add, without the header strings.
 */
package de.solnotia.intercomlib.adapters;

import de.solnotia.intercomlib.R;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import de.solnotia.intercomlib.library.utils.AlarmIcons;
import de.solnotia.intercomlib.library.utils.DateUtils;
import de.solnotia.intercomlib.library.utils.ListUtils;
import de.solnotia.intercomlib.models.TriggerType;
import de.solnotia.intercomlib.models.VideoRecording;

public final class EventListAdapter extends SectionAdapter {

    private final Context context;
    private ArrayList events;

    public EventListAdapter(Context context, ArrayList videoRecordList) {
        super(context, ListUtils.copyList(videoRecordList));

        this.context = context;
        this.events = new ArrayList();
    }

    public final ArrayList getEvents() {
        return this.events;
    }

    /**
     * Binds one recording: the title is its timestamp as a date-time string, and the image shows
     * the icon for the chosen trigger or is hidden when no icon resolves.
     */
    protected void bindView(final Object itemData, final ContactViewHolder holder) {
        final VideoRecording videoRecord = (VideoRecording) itemData;
        final String titleString = DateFormat.getDateTimeInstance(3, 3).format(videoRecord.getTimestamp());

        holder.getTitle().setVisibility(View.VISIBLE);
        holder.getTitle().setText(titleString);

        TriggerType trigger;
        // The first TriggerType in PRIORITY_ORDER that the recording contains wins; if none
        // matches, its first event is used, and with no events UNKNOWN is used. Example: events
        // [X, Y] where only Y appears in PRIORITY_ORDER gives Y.
        if (videoRecord.getEvents() != null && videoRecord.getEvents().size() > 0) {
            trigger = null;
            for (Iterator iterator = TriggerType.PRIORITY_ORDER.iterator(); iterator.hasNext(); ) {
                TriggerType candidate = (TriggerType) iterator.next();
                String.format("check for priorized event: %s", candidate);
                if (videoRecord.getEvents().contains(candidate)) {
                    trigger = candidate;
                    String.format("return %s as priorized event", trigger);
                    break;
                }
            }

            if (trigger == null) {
                trigger = (TriggerType) videoRecord.getEvents().get(0);
                String.format("no priorized event found, return %s", videoRecord.getEvents().get(0));
            }
        } else {
            trigger = TriggerType.UNKNOWN;
        }
        final Integer iconId = AlarmIcons.resolveIcon(trigger);

        if (iconId != null) {
            holder.getImage().setVisibility(View.VISIBLE);
            holder.getImage().setImageResource(iconId);
        } else {
            holder.getImage().setVisibility(View.GONE);
        }

    }

    public void add(final Object object) {
        // add a date section header
        VideoRecording videoRecord = (VideoRecording) object;
        // Trace: an empty adapter gives lastIndex -1, so a header goes in before the first
        // recording; a second recording on the same day sees count 2 and lastIndex 1, finds the
        // first recording there and adds no header.
        int lastIndex = getCount() - 1;
        boolean addHeader = true;
        if (lastIndex > 0) {
            VideoRecording lastRecord = (VideoRecording) getItem(lastIndex);
            if (DateUtils.isSameDay(lastRecord.getTimestamp(), videoRecord.getTimestamp())) {
                addHeader = false;
            }
        }
        if (addHeader) {
            super.add(DateFormat.getDateInstance(3).format(videoRecord.getTimestamp()));
        }

        this.events.add(videoRecord);
        super.add(object);
    }

    public void clear() {
        super.clear();
        this.events.clear();
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Only recording rows get the item background; header rows keep the layout from
        // SectionAdapter. View.setBackground exists from API 16, so older devices keep the default
        // background.
        if (getItem(position) instanceof VideoRecording) {
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(this.context.getResources().getDrawable(R.drawable.event_list_item_background));
            }
        }

        return view;
    }
}
