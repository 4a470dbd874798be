/*
 * Binds Keycode entries to rows showing an icon, a code or title, a short date-time and a
 * description. The constructor initialises UTF16FontHandler before any row calls applyFallback.
 * getView picks the description and icon from the item's position value, and asks the
 * ActionSchedule provider for an icon only for ordinary positions.
 */
package de.solnotia.intercomlib.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.utils.UTF16FontHandler;
import de.solnotia.intercomlib.models.admin.Keycode;

import java.text.DateFormat;
import java.util.List;

/**
 * Adapter for displaying key code items.
 *
 */
public final class KeycodeAdapter extends ArrayAdapter {

    private int layoutResource;
    private List items;

    private ActionSchedule provider;

    /**
     * When true, the row shows the item's title, otherwise its raw code. Whichever string is
     * chosen is also the key passed to the provider for the icon.
     */
    private boolean showName;

    public KeycodeAdapter(final Context context, final int layout, final List items,
                          final ActionSchedule provider, final boolean showName) {
        super(context, layout, items);
        this.layoutResource = layout;
        this.items = items;
        this.provider = provider;
        this.showName = showName;
        UTF16FontHandler.init(context);
    }


    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // Assign the appropriate view from the layout
        View v;

        ImageView icon;
        TextView type, desc, date;

        final Context context = getContext();
        v = convertView;

        if(v == null) {
            LayoutInflater vi;
            // Requires an Activity context; the cast fails for any other context.
            vi = ((Activity) context).getLayoutInflater();
            v = vi.inflate(layoutResource, parent, false);
        }

        icon = (ImageView) v.findViewById(R.id.keycodeIcon);
        type = (TextView) v.findViewById(R.id.keycodeType);
        date = (TextView) v.findViewById(R.id.keycodeDate);
        desc = (TextView) v.findViewById(R.id.keycodeDescription);

        // fill data
        final Keycode item = (Keycode) items.get(position);
        final String code = (showName)?item.getTitle(): item.getCode();
        final int iconRes;

        type.setText(code);

        // Formats with short date and short time styles in the default locale.
        date.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT).format(item.getDate().getTime()));

        // positions -1 and -2 have their own text and icon
        if(item.getPosition() == -1) {
            desc.setText(R.string.keycodeUnknown);
            iconRes = R.drawable.keycodeUnknown;
        }else if(item.getPosition() == -2) {
            desc.setText(R.string.keycodeOpened);
            iconRes = R.drawable.keycodeOpened;
        }else {
            desc.setText(UTF16FontHandler.applyFallback(item.getLabel().toString()));
            // The icon is looked up with "doorbell" and the displayed string. With showName set,
            // the lookup therefore uses the title rather than the code.
            iconRes = provider.getPrimaryKind("doorbell", code);
        }

        icon.setImageResource(iconRes);

        return v;
    }
}
