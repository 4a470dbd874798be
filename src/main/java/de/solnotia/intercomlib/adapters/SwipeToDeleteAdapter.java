package de.solnotia.intercomlib.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * SwipeToDeleteAdapter is a replacement for ListView which uses RecyclerView.
 * <p/>
 * Main set of features:
 * <li>a) Swipe to delete with an undo state</li>
 * <li>b) Filtering items of the adapter</li>
 * <p/>
 */

public final class SwipeToDeleteAdapter extends RecyclerView.Adapter {

    /**
     * The layout orientation
     */
    static int layoutOrientation;
    static boolean enabled = true;
    boolean confirmPending;
    float downX = 0;
    float downY = 0;
    float deltaX = 0;
    float deltaY = 0;

    /**
     * The swipe threshold.
     */
    float swipeThreshold = 50;

    /**
     * The handler running the pending delete tasks.
     */
    Handler handler = new Handler();

    /**
     * The pending runnables.
     */
    HashMap pendingRunnables = new HashMap<ItemInfo, Runnable>();

    /**
     * The Data to render into the layout items of the RecyclerView presented
     * by this adapter
     */
    List items;

    List itemList;

    /**
     * The Pending delete queue.
     */
    List pendingDeletes = new ArrayList<ItemInfo>();

    private final List selectedItems = new ArrayList<ItemInfo>();

    /**
     * The Delete callback.
     */
    ItemActionListener deleteCallback;
    private Runnable pendingRunnable;
    private boolean changed;
    private boolean silent;

    /**
     * Initialize the array adapter with the values provided
     *
     * @param items        The Data to render into the layout items of the RecyclerView presented
     *                     by this adapter
     * @param orientation  The layout orientation
     */
    public SwipeToDeleteAdapter(final List items, final int orientation) {

        this.items = items;
        layoutOrientation = orientation;

    }

    /**
     * Initialize the array adapter with the values provided, without
     * notifying removals
     *
     * @param items        The Data to render into the layout items of the RecyclerView presented
     *                     by this adapter
     * @param orientation  The layout orientation
     */
    public SwipeToDeleteAdapter(final List items, final int orientation, final boolean silent) {

        this(items, orientation);
        this.silent = true;

    }

    /**
     * Enable dividers for a given View
     *
     * @param view    The View to enable dividers on
     * @param context The context used for the dividers
     */
    public static void addDividers(RecyclerView view, Context context) {

        addDecorations(view, context, false);

    }

    /**
     * Adds the item decorations for a given View
     *
     * @param view    The View to add decorations to
     * @param context The context used for the dividers
     * @param swipe   Whether to leave out the dividers
     */
    public static void addDecorations(RecyclerView view, Context context,
        boolean swipe) {

        view.addItemDecoration(new GapBackgroundDecoration());
        if (!swipe) {
            view.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }

    }

    /**
     * Attaches the helper to implement swiping to delete
     *
     * @param adapter
     * @param view
     */
    public static void attachSwipeHelper(final SwipeToDeleteAdapter adapter,
        final RecyclerView view) {

        ItemTouchHelper.Callback callback = new SwipeToDeleteCallback(0,
            ItemTouchHelper.LEFT, adapter, view);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
            callback);

        itemTouchHelper.attachToRecyclerView(view);

    }

    /**
     * Disable swipe to delete
     *
     * @param silent Not used
     */
    public static void disableSwipe(final boolean silent) {

        enabled = false;

    }

    /**
     * Obtains a filter for this adapter
     *
     * @return A filter for this adapter
     */
    public Filter createFilter() {

        return new SwipeFilter(this);

    }

    /**
     * Marks the item at the index for deletion.
     *
     * @param index The index of the item to delete
     */
    public void markForDeletion(final int index) {

        ItemInfo item = (ItemInfo) this.items.get(index);

        if (!pendingDeletes.contains(item)) {

            pendingDeletes.add(item);
            // this will redraw row in "undo" state
            notifyItemChanged(index);
            // delete the item from the adapter after 3 seconds
            pendingRunnable = new RemoveItemTask(this, item);
            handler.postDelayed(pendingRunnable, 3000);
            pendingRunnables.put(item, pendingRunnable);

        }

    }

    /**
     * Removes an item from the data.
     *
     * @param item The item to remove.
     */
    public synchronized void removeItem(final ItemInfo item) {

        this.items.remove(item);

    }

    /**
     * Sets the delete callback.
     *
     * @param callback the new delete callback
     */
    public void setDeleteCallback(final ItemActionListener callback) {

        this.deleteCallback = callback;

    }

    /**
     * Mark data has changed.
     *
     * @param changed Not used, the data is always marked as changed
     */
    public void markChanged(final boolean changed) {

        this.changed = true;

    }

    /**
     * Deletes the item at the index.
     *
     * @param index the index
     */
    public synchronized void removeItemAt(final int index) {

        if (index >= 0) {

            ItemInfo item = (ItemInfo) this.items.get(index);

            // Remove the item from pending deletes
            if (pendingDeletes.contains(item)) {

                pendingDeletes.remove(item);

            }

            // Call the delete listener
            if (this.items.contains(item)) {

                // Notify the listener
                deleteCallback.onItemSelect(index);
                if (!this.silent) {
                    // notify the adapter about data change
                    notifyItemRemoved(index);
                }

            }

        }

    }

    /**
     * Returns if the data adapter has pending changes.
     *
     * @return if the data adapter has pending changes
     */
    public boolean hasPendingChanges() {

        return changed;

    }

    /**
     * Deletes all items pending deletion.
     */
    public void commitPendingDeletes() {

        // Now process the stored records and perform deletion
        handler.removeCallbacks(pendingRunnable);
        List pendingDeletes = new ArrayList(this.pendingDeletes);

        List source = this.items;

        if (source != null && pendingDeletes.size() > 0) {

            Iterator iterator = pendingDeletes.iterator();

            while (iterator.hasNext()) {

                ItemInfo item = (ItemInfo) iterator.next();

                int index = source.indexOf(item);
                removeItemAt(index);

            }

        }

    }

    /**
     * Returns if the item at index is pending delete.
     *
     * @param index the index
     * @return if the item at index is pending delete
     */
    public boolean isPendingDelete(final int index) {

        if (index >= 0) {

            ItemInfo item = (ItemInfo) this.items.get(index);

            return pendingDeletes.contains(item);

        }

        return false;

    }

    /**
     * Returns the item at index.
     *
     * @param index the index
     * @return The item at an index.
     */
    public ItemInfo getItemAt(final int index) {

        return (ItemInfo) this.items.get(index);

    }

    /**
     * Returns the selected items; no row is selected unless added here.
     *
     * @return the selected items
     */
    public List getSelectedItems() {

        return selectedItems;

    }

    /**
     * Clears the selection.
     */
    public void clearSelection() {

        selectedItems.clear();

    }

    /**
     * Returns the pending items for delete
     *
     * @return the pending items for delete
     */
    public List getPendingDeletes() {

        return pendingDeletes;

    }

    @Override
    public int getItemCount() {

        int count;

        if (items == null) {

            count = 0;

        } else {

            count = items.size();

        }

        return count;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
        final int pos) {

        ListEntryViewHolder viewHolder = (ListEntryViewHolder) holder;
        ItemInfo item = (ItemInfo) this.items.get(pos);

        int inactive = ContextCompat
            .getColor(IntercomApp.getAppContext(),
                R.color.inactiveText);
        int active = ContextCompat
            .getColor(IntercomApp.getAppContext(), R.color.activeText);

        // We fill the row content dynamically based on the current data
        if (pendingDeletes.contains(item)) {

            // we need to show the "undo" state of the row
            viewHolder.itemView.setBackgroundColor(Color.RED);
            viewHolder.foregroundLayout.setVisibility(View.GONE);
            viewHolder.backgroundLayout.setVisibility(View.VISIBLE);
            viewHolder.backgroundLayout.setOnClickListener(new DismissClickListener(this, item));

        } else {

            viewHolder.itemView.setBackgroundColor(Color.WHITE);
            viewHolder.foregroundLayout.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(item.getName());

            boolean editable = item.isEditable();

            if (editable) {

                viewHolder.titleView.setTextColor(active);

            } else {

                viewHolder.titleView.setTextColor(inactive);

            }

            if (viewHolder.labelView != null) {

                viewHolder.labelView.setText(item.getDescription());

                if (editable) {

                    viewHolder.labelView.setTextColor(active);

                }

            }

            if (viewHolder.iconView != null) {

                if (item.getIcon() != null) {

                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setImageDrawable(item.getIcon());

                    if (editable) {

                        viewHolder.iconView.setAlpha(0.5f);

                    } else {

                        viewHolder.iconView.setAlpha(1.0f);

                    }

                } else {

                    viewHolder.iconView.setVisibility(View.GONE);

                }

            }

            if (viewHolder.statusIconView != null) {

                if (item.isChecked()) {

                    viewHolder.statusIconView.setVisibility(View.VISIBLE);

                    if (editable) {

                        viewHolder.statusIconView.setAlpha(0.5f);

                    } else {

                        viewHolder.statusIconView.setAlpha(1.0f);

                    }

                } else {

                    viewHolder.statusIconView.setVisibility(View.GONE);

                }

            }

            if (viewHolder.noteView != null) {

                if (item.getStatus() != null) {

                    viewHolder.noteView.setText(item.getStatus());
                    viewHolder.noteView.setVisibility(View.VISIBLE);

                    if (editable) {

                        viewHolder.noteView.setTextColor(active);

                    }

                } else {

                    viewHolder.noteView.setVisibility(View.GONE);

                }

            }

            viewHolder.backgroundLayout.setVisibility(View.GONE);
            viewHolder.backgroundLayout.setOnClickListener(null);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
        final ViewGroup parent, final int viewType) {

        ListEntryViewHolder viewHolder = new ListEntryViewHolder(parent);

        // Handle swipe gestures on the foreground
        viewHolder.foregroundLayout
            .setOnTouchListener(new SwipeTouchListener(
                this, viewHolder));

        return viewHolder;

    }

    /**
     * A {@link LinearLayoutManager} with auto measuring disabled that measures
     * its children itself and wraps their total size, unless the size is
     * given exactly.
     */
    public static class SwipeToDeleteLinearLayoutManager extends LinearLayoutManager {

        private int[] measuredSize = new int[2];

        public SwipeToDeleteLinearLayoutManager(
            Context context, int orientation,
            boolean reverseLayout) {

            super(context, orientation, reverseLayout);
            setAutoMeasureEnabled(false);

        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler,
            RecyclerView.State state, int widthSpec, int heightSpec) {

            final int widthMode = View.MeasureSpec
                .getMode(widthSpec);
            final int heightMode = View.MeasureSpec
                .getMode(heightSpec);
            final int widthSize = View.MeasureSpec
                .getSize(widthSpec);
            final int heightSize = View.MeasureSpec
                .getSize(heightSpec);

            int width = 0;
            int height = 0;
            for (int i = 0; i < getItemCount(); i++) {

                int childWidthSpec = View.MeasureSpec.makeMeasureSpec(i,
                    View.MeasureSpec.UNSPECIFIED);
                int childHeightSpec = View.MeasureSpec.makeMeasureSpec(i,
                    View.MeasureSpec.UNSPECIFIED);
                int[] measuredSize = this.measuredSize;

                // The view for the position may not be available.
                View view = null;
                try {
                    view = recycler.getViewForPosition(i);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                // Without a view, the size measured last is used again
                if (view != null) {

                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view
                        .getLayoutParams();

                    int childWidthUsed = getPaddingLeft()
                        + getPaddingRight();
                    int childHeightUsed = getPaddingTop()
                        + getPaddingBottom();
                    int childWidth = ViewGroup.getChildMeasureSpec(
                        childWidthSpec, childWidthUsed, lp.width);
                    int childHeight = ViewGroup.getChildMeasureSpec(
                        childHeightSpec, childHeightUsed,
                        lp.height);
                    view.measure(childWidth, childHeight);
                    measuredSize[0] = view.getMeasuredWidth()
                        + lp.leftMargin + lp.rightMargin;
                    measuredSize[1] = view.getMeasuredHeight()
                        + lp.bottomMargin + lp.topMargin;
                    recycler.recycleView(view);

                }

                if (getOrientation() == HORIZONTAL) {

                    width = width + this.measuredSize[0];

                    if (i == 0) {

                        height = this.measuredSize[1];

                    }

                } else {

                    height = height + this.measuredSize[1];
                    if (i == 0) {
                        width = this.measuredSize[0];
                    }

                }

            }

            if (widthMode == View.MeasureSpec.EXACTLY) {
                width = widthSize;
            }

            if (heightMode == View.MeasureSpec.EXACTLY) {
                height = heightSize;
            }

            setMeasuredDimension(width, height);
        }

    }

}
