/*
 * Shows a string array as centered single-line rows and gives each row a SoundClickListener for
 * its position. The title, subtitle, repeat flag and context kept here are read by that listener
 * and its SoundPlayTask when a row is tapped, and the dialog passed to setDialog is cancelled on
 * such a tap.
 */
package de.solnotia.intercomlib.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class DialogListAdapter extends ArrayAdapter {
    /**
     * Set only through setDialog; SoundClickListener checks it for null before cancelling.
     */
    DialogInterface dismissListener;
    String title;
    String subtitle;
    boolean repeat;
    Context context;
    private String[] items;

    public DialogListAdapter(Context context, String[] items, String title, String subtitle, boolean repeat) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.title = title;
        this.subtitle = subtitle;
        this.repeat = repeat;
        this.context = context;
        this.items = items;
    }

    public final void setDialog(DialogInterface dialog) {
        this.dismissListener = dialog;
    }

    @Override
    public final int getCount() {
        // A null array gives zero rows, so getView is never asked for a position.
        return this.items == null?0:this.items.length;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // The cast requires the adapter to have been built with an Activity context; any other
            // Context throws ClassCastException here.
            convertView = ((Activity)this.context).getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        TextView textView = (TextView)convertView.findViewById(android.R.id.text1);
        // 17 is Gravity.CENTER, centering the text both horizontally and vertically.
        textView.setGravity(17);
        textView.setText(this.items[position]);
        // A new listener is set on every bind, so a recycled row never keeps the position of the
        // item it showed before.
        convertView.setOnClickListener(new SoundClickListener(this, position));
        return convertView;
    }
}
