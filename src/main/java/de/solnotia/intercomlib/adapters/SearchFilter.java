/*
 * Filters a SearchableAdapter by a case-insensitive substring match on each item's title or
 * description. Android's Filter calls performFiltering off the UI thread and publishResults on it.
 * The first run saves the adapter's current list in filteredItems. Every later run filters that
 * saved list and writes the matches into items, so both narrowing and widening a query start from
 * the full list.
 */
package de.solnotia.intercomlib.adapters;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter to search the adapter.
 */
final class SearchFilter extends Filter {

    final SearchableAdapter adapter;

    SearchFilter(SearchableAdapter adapter) {
        this.adapter = adapter;
    }

    protected FilterResults performFiltering(final CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        List tempList = new ArrayList();

        //Filtering the original list and storing the filtered ones to temp list
        if (adapter.filteredItems == null) {
            adapter.filteredItems = adapter.items;
        }

        // With a null constraint or an empty saved list, results.values stays null. An empty list
        // with a query leaves items null, which getCount reports as 0.
        if (constraint != null && adapter.filteredItems != null && adapter.filteredItems.size() > 0) {
            for (LabeledItem object : (List<LabeledItem>) adapter.filteredItems) {
                if (object.getTitle().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                        (object.getDescription() != null
                                && object.getDescription().toLowerCase().contains(constraint.toString().toLowerCase()))) {
                    tempList.add(object);
                }
            }
            filterResults.values = tempList;
        }

        return filterResults;
    }

    @SuppressWarnings("unchecked")
    protected void publishResults(final CharSequence constraint, final FilterResults results) {
        SearchableAdapter a;

        // A null constraint restores the saved full list; otherwise the matches replace items,
        // which getCount and getView read.
        if (constraint == null) {
            a = adapter;
            a.items = adapter.filteredItems;
        }else {
            a = adapter;
            a.items = (List) results.values;
        }
        adapter.notifyDataSetChanged();
    }
}
