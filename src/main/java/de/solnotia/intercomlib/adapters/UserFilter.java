/*
 * Filters a UserListAdapter's transponders by a case-insensitive substring of name or transponder
 * id. The first run saves the full list in allUsers so later runs always search all users;
 * publishing replaces users with the matches, or with allUsers when the constraint is null, then
 * redraws.
 */
package de.solnotia.intercomlib.adapters;

import android.widget.Filter;

import de.solnotia.intercomlib.models.admin.Transponder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class UserFilter extends Filter {
    final UserListAdapter adapter;

    UserFilter(UserListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList matches = new ArrayList();
        // Snapshot taken once; after that, users may hold a filtered subset while allUsers keeps
        // the full list.
        if(adapter.allUsers == null) {
            adapter.allUsers = adapter.users;
        }

        // Otherwise results.values stays null; for a null constraint publishResults restores
        // allUsers instead.
        if(constraint != null && adapter.allUsers != null && adapter.allUsers.size() > 0) {
            Iterator iterator = adapter.allUsers.iterator();

            while(true) {
                Transponder transponder;
                do {
                    if(!iterator.hasNext()) {
                        results.values = matches;
                        return results;
                    }

                    // Both fields are lowercased per item, so a null name or transponder id throws
                    // NullPointerException.
                    transponder = (Transponder)iterator.next();
                } while(!transponder.getName().toLowerCase().contains(constraint.toString().toLowerCase()) && !transponder.getTransponderId().toLowerCase().contains(constraint.toString().toLowerCase()));

                matches.add(transponder);
            }
        } else {
            return results;
        }
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        UserListAdapter target;
        List list;
        if(constraint == null) {
            target = this.adapter;
            list = this.adapter.allUsers;
        } else {
            target = this.adapter;
            // Example: constraint "ab" keeps a transponder whose id contains "AB" even if its name
            // does not.
            list = (ArrayList)results.values;
        }

        target.users = list;
        adapter.notifyDataSetChanged();
    }
}
