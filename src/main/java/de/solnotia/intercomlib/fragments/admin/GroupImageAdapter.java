/*
 * Spinner adapter over the schedule's action groups: the closed spinner shows only a group's icon,
 * and the opened dropdown shows its icon and title. The groups and icons lists are parallel and
 * are read at the same position, so icons must hold an Integer drawable id for every group index.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.app.TimetableActionGroup;

import java.util.List;

final class GroupImageAdapter extends BaseAdapter {
    final ScheduleFragment fragment;

    List groups;
    Context context;
    List icons;
    LayoutInflater inflater;

    private GroupImageAdapter(ScheduleFragment fragment, Context context, List icons, List groups) {
        this.fragment = fragment;
        this.context = context;
        this.icons = icons;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // The count follows groups alone; icons is expected to be at least as long.
        return this.groups.size();
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View listItem = this.inflater.inflate(R.layout.groupDropdownItem, null);
        ImageView img = (ImageView) listItem.findViewById(R.id.groupIcon);
        TextView ti = (TextView) listItem.findViewById(R.id.groupTitle);
        ti.setText(((TimetableActionGroup) this.groups.get(position)).getGroupTitle());
        // The Integer is unboxed here, so a null entry in icons would throw.
        img.setImageResource((Integer) this.icons.get(position));
        return listItem;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the TimetableActionGroup itself, which GroupSelectedListener casts back.
        return this.groups.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so an id changes if the group order changes.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View listItem = this.inflater.inflate(R.layout.groupItem, null);
        ImageView img = (ImageView) listItem.findViewById(R.id.groupIcon);

        img.setImageResource((Integer) this.icons.get(position));
        return listItem;
    }

    /**
     * Package-visible constructor used by ScheduleFragment; the byte argument is ignored and the
     * call goes to the private constructor.
     */
    GroupImageAdapter(ScheduleFragment fragment, Context context, List icons, List groups, byte ignored) {
        this(fragment, context, icons, groups);
    }
}
