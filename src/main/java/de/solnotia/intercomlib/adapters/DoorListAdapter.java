/*
 * Shows a list of doors, each a HashMap whose "name" entry is the row label and whose "token"
 * entry DoorClickListener reads on a tap. The adapter also carries the credentials, the secure
 * flag and the context that OpenDoorTask reads for the request. It can also hold a dialog, which a
 * tap cancels before the request starts.
 */
package de.solnotia.intercomlib.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class DoorListAdapter extends ArrayAdapter {

    String username;
    String password;
    boolean secure;
    Context context;
    /**
     * Set through setDialog; while it stays null, a tap cancels nothing.
     */
    DialogInterface dialog;
    ArrayList doors;
    private String[] doorNames;

    public DoorListAdapter(Context context, ArrayList doors, String username, String password, boolean secure) {
        super(context, android.R.layout.simple_list_item_1, extractNames(doors));

        this.username = username;
        this.password = password;
        this.secure = secure;
        this.context = context;
        this.doors = doors;
        this.doorNames = extractNames(doors);
    }

    /**
     * Reads "name" from each map in list order, so index i of the result labels doors.get(i); a
     * map without a "name" entry yields a null label.
     */
    private static String[] extractNames(final ArrayList doors) {
        String[] doorNames = new String[doors.size()];
        for (int index = 0; index < doors.size(); index++) {
            doorNames[index] = (String) (((HashMap) doors.get(index)).get("name"));
        }
        new StringBuilder("DoorNames: ").append(Arrays.asList(doorNames));

        return doorNames;
    }

    public final void setDialog(DialogInterface dialog) {
        this.dialog = dialog;
    }

    @Override
    public final int getCount() {
        if (this.doorNames == null) {
            return 0;
        }

        return this.doorNames.length;
    }

    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            v = ((Activity) this.context).getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) v.findViewById(android.R.id.text1);
        text.setGravity(17);
        text.setText(this.doorNames[position]);

        // A fresh listener on every bind captures the current position, so a recycled row opens
        // the door it now shows.
        v.setOnClickListener(new DoorClickListener(this, position));

        return v;
    }
}
