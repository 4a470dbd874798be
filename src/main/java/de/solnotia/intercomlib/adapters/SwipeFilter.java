/*
 * Filters a SwipeToDeleteAdapter by a case-insensitive substring of item name or description. The
 * first run saves the full list in itemList; publishing then swaps adapter.items to the matches,
 * or back to itemList for a null constraint, and redraws.
 */
package de.solnotia.intercomlib.adapters;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SwipeFilter extends Filter {
    final SwipeToDeleteAdapter adapter;

    SwipeFilter(SwipeToDeleteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList matches = new ArrayList();
        // The first run snapshots the current items as the full list, so later runs search that
        // list rather than the last result.
        if(adapter.itemList == null) {
            adapter.itemList = adapter.items;
        }

        // Otherwise results.values stays null; for a null constraint publishResults restores
        // itemList instead of reading it.
        if(constraint != null && adapter.itemList != null && adapter.itemList.size() > 0) {
            constraint = constraint.toString().toLowerCase();
            Iterator iterator = adapter.itemList.iterator();

            while(true) {
                ItemInfo item;
                do {
                    if(!iterator.hasNext()) {
                        results.values = matches;
                        return results;
                    }

                    item = (ItemInfo)iterator.next();
                } while(!item.getName().toLowerCase().contains(constraint) && !item.getDescription().toLowerCase().contains(constraint));

                matches.add(item);
            }
        } else {
            return results;
        }
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        SwipeToDeleteAdapter target;
        List list;
        if(constraint == null) {
            target = this.adapter;
            list = this.adapter.itemList;
        } else {
            target = this.adapter;
            list = (List)results.values;
        }

        target.items = list;
        this.adapter.notifyDataSetChanged();
    }
}
