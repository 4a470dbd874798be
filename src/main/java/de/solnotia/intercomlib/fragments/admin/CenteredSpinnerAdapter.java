/*
 * Array adapter for the item spinner that uses the platform dropdown layout for its rows and
 * applies a fixed gravity to the text of the closed spinner view.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class CenteredSpinnerAdapter extends ArrayAdapter {
    final ScheduleFragment fragment;

    CenteredSpinnerAdapter(ScheduleFragment fragment, Context context, int layout, List items) {
        super(context, android.R.layout.simple_spinner_dropdown_item, items);
        this.fragment = fragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The platform dropdown layout's root is a TextView subclass, so the cast holds.
        View view = super.getView(position, convertView, parent);
        ((TextView)view).setGravity(17);
        return view;
    }
}
