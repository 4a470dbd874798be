/*
 * Binds Transponder entries to rows of one of three layouts: a full row, a compact row found by
 * its own view ids, or an alternate row showing id, date and status. For the first two, whether
 * the transponder is active decides text color, icon and dimming; activity, label and icon come
 * from the ActionSchedule under the "rfid" key unless the transponder has a date. applyText is the
 * single place that sets text, font fallback, placeholder and color. UserFilter replaces the users
 * list this adapter reads.
 */
package de.solnotia.intercomlib.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.utils.UTF16FontHandler;
import de.solnotia.intercomlib.models.admin.Transponder;

import java.util.List;

public final class UserListAdapter extends ArrayAdapter implements Filterable {
    /**
     * Full list snapshot set by UserFilter on its first run; null until then.
     */
    List allUsers;
    /**
     * The list currently shown; getCount, getItem and getView read it, and UserFilter swaps it.
     */
    List users;
    private int layoutId;
    private boolean alternateLayout = false;
    private ActionSchedule rfidResolver;

    public UserListAdapter(Context context, int layoutId, List users, ActionSchedule rfidResolver) {
        super(context, layoutId, users);
        this.layoutId = layoutId;
        this.users = users;
        this.rfidResolver = rfidResolver;
        UTF16FontHandler.init(context);
    }

    /**
     * Choosing this constructor turns on the alternate layout binding in getView.
     */
    public UserListAdapter(Context context, int layoutId, List users, boolean alternate, ActionSchedule rfidResolver) {
        super(context, layoutId, users);
        this.layoutId = layoutId;
        this.users = users;
        this.alternateLayout = true;
        this.rfidResolver = rfidResolver;
        UTF16FontHandler.init(context);
    }

    /**
     * A null text shows the placeholder string in italic (style 2) with the placeholder color,
     * overriding colorRes; a non-null text resets the style to normal (0), undoing italics left on
     * a recycled view.
     */
    private void applyText(TextView textView, String text, int colorRes, boolean useFallbackFont) {
        CharSequence displayText;
        Context context;
        if(text != null) {
            textView.setTypeface(null, 0);
            if(useFallbackFont) {
                // Only names pass through the font fallback; ids, dates and labels are set as
                // given.
                displayText = UTF16FontHandler.applyFallback(text);
            } else {
                displayText = text;
            }

            textView.setText(displayText);
            context = IntercomApp.getAppContext();
        } else {
            textView.setText(this.getContext().getResources().getString(R.string.empty_value_placeholder));
            textView.setTypeface(null, 2);
            context = IntercomApp.getAppContext();
            colorRes = R.color.placeholder_text;
        }

        // Colors are resolved against the application context, not the adapter's.
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public final int getCount() {
        // A null list gives zero rows.
        return this.users != null?this.users.size():0;
    }

    @Override
    public final Filter getFilter() {
        // A new filter on each call; its state lives on this adapter, so every filter instance
        // shares allUsers.
        return new UserFilter(this);
    }

    @Override
    public final Object getItem(int position) {
        return (Transponder)this.users.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        Context context = this.getContext();
        if(convertView == null) {
            // The cast requires an Activity context.
            rowView = ((Activity)context).getLayoutInflater().inflate(this.layoutId, parent, false);
        }

        ImageView iconView = (ImageView)rowView.findViewById(R.id.user_icon);
        TextView nameView = (TextView)rowView.findViewById(R.id.user_name);
        TextView idView = (TextView)rowView.findViewById(R.id.user_transponder_id);
        TextView detailView = (TextView)rowView.findViewById(R.id.user_detail);
        ImageButton actionButton = (ImageButton)rowView.findViewById(R.id.user_action_button);
        boolean compactLayout;
        // A missing user_icon marks the compact layout, whose views have their own ids; the action
        // button is looked up only by its full-layout id.
        if(iconView == null) {
            iconView = (ImageView)rowView.findViewById(R.id.compact_user_icon);
            nameView = (TextView)rowView.findViewById(R.id.compact_user_name);
            detailView = (TextView)rowView.findViewById(R.id.compact_user_detail);
            idView = (TextView)rowView.findViewById(R.id.compact_user_transponder_id);
            compactLayout = true;
        } else {
            compactLayout = false;
        }

        // These views exist only in the alternate layout; in the others they are null and the last
        // block is skipped.
        TextView altIdView = (TextView)rowView.findViewById(R.id.alt_transponder_id);
        TextView altDateView = (TextView)rowView.findViewById(R.id.alt_date);
        TextView altStatusView = (TextView)rowView.findViewById(R.id.alt_status);
        Transponder transponder = (Transponder)this.users.get(position);
        // Runs for the full and compact layouts only when all three text views exist and alternate
        // mode is off.
        if(nameView != null && idView != null && detailView != null && !this.alternateLayout) {
            String transponderId = transponder.getTransponderId();
            boolean active;
            // A transponder with a non-empty date counts as active without asking the schedule;
            // otherwise isActiveNow decides for its id.
            if(transponder.formatDate() != null && transponder.formatDate().length() > 0) {
                active = true;
            } else {
                active = this.rfidResolver.isActiveNow("rfid", transponderId);
            }

            int textColor;
            if(active) {
                // Active rows use the primary color for the name, inactive rows the secondary
                // color.
                textColor = R.color.primary_text;
            } else {
                textColor = R.color.secondary_text;
            }

            this.applyText(nameView, transponder.getAssignedName(), textColor, true);
            int secondaryColor;
            // Compact rows show the id in the secondary color; full rows reuse the name color.
            if(compactLayout) {
                secondaryColor = R.color.secondary_text;
            } else {
                secondaryColor = textColor;
            }

            this.applyText(idView, transponder.formatId(), secondaryColor, false);
            if(transponder.formatDate() != null && transponder.formatDate().length() > 0) {
                String date = transponder.formatDate();
                if(compactLayout) {
                    secondaryColor = R.color.secondary_text;
                } else {
                    secondaryColor = textColor;
                }

                this.applyText(detailView, date, secondaryColor, false);
                // INVISIBLE, so the button keeps its space in the row.
                if(actionButton != null) {
                    // INVISIBLE, so the button keeps its space in the row.
                    actionButton.setVisibility(View.INVISIBLE);
                }
            } else {
                // Without a date the detail shows the schedule's label in the name color in both
                // layouts.
                this.applyText(detailView, this.rfidResolver.getLabel("rfid", transponderId), textColor, false);
                if(actionButton != null) {
                    // undoes the hiding left on a recycled row
                    actionButton.setVisibility(View.VISIBLE);
                }
            }

            int iconRes;
            // Unassigned transponders get a fixed icon; otherwise the schedule supplies the icon
            // resource for this id.
            if(transponder.getAssignedName() == null) {
                iconRes = R.drawable.unassigned_transponder;
            } else {
                iconRes = this.rfidResolver.getPrimaryKind("rfid", transponderId);
            }

            iconView.setImageResource(iconRes);
            // Alpha is set in both branches, so a recycled row never keeps the half-transparent
            // icon and button of an inactive one.
            if(!active) {
                iconView.setAlpha(0.5F);
                if(actionButton != null) {
                    actionButton.setAlpha(0.5F);
                }
            } else {
                iconView.setAlpha(1.0F);
                if(actionButton != null) {
                    actionButton.setAlpha(1.0F);
                }
            }
        }

        // Alternate rows show id, date and status; any null field falls back to the placeholder
        // through applyText.
        if(altIdView != null && altDateView != null && altStatusView != null && this.alternateLayout) {
            this.applyText(altIdView, transponder.formatId(), R.color.primary_text, false);
            this.applyText(altDateView, transponder.formatDate(), R.color.secondary_text, false);
            this.applyText(altStatusView, transponder.getStatus(), R.color.primary_text, false);
        }

        return rowView;
    }
}
