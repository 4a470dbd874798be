/*
 * Lets the user swipe list rows to the left to delete them, drawing a colored strip with a delete
 * icon behind the row as it moves. The static SwipeToDeleteAdapter.enabled flag and the adapter's
 * pending state decide whether a swipe is allowed. A finished swipe marks the row for deletion
 * when the adapter has pending changes and removes it at once otherwise.
 */
package de.solnotia.intercomlib.adapters;

import de.solnotia.intercomlib.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import de.solnotia.intercomlib.app.IntercomApp;

final class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    final RecyclerView recyclerView;
    final SwipeToDeleteAdapter adapter;
    Drawable deleteBackground;
    Drawable deleteIcon;
    int iconMargin;
    boolean initialized;

    SwipeToDeleteCallback(final int dragDirs, final int swipeDirs, final SwipeToDeleteAdapter adapter, final RecyclerView recyclerView) {
        // Configured for left swipes with no drag directions, so rows cannot be dragged and onMove
        // only returns false.
        super(0, ItemTouchHelper.LEFT);

        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getSwipeDirs(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        final int position = viewHolder.getAdapterPosition();
        SwipeToDeleteAdapter adapter = (SwipeToDeleteAdapter) recyclerView.getAdapter();

        // Swiping is off for all rows when the enabled flag is false, and for a row already marked
        // for deletion while changes are pending.
        if (SwipeToDeleteAdapter.enabled) {
            if (!this.adapter.hasPendingChanges() || !adapter.isPendingDelete(position)) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder viewHolder1) {
        return false;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int i) {
        final int position = viewHolder.getAdapterPosition();
        SwipeToDeleteAdapter adapter = (SwipeToDeleteAdapter) this.recyclerView.getAdapter();
        if (adapter.hasPendingChanges()) {
            adapter.markForDeletion(position);
        } else {
            adapter.removeItemAt(position);
        }
    }

    @Override
    public void onChildDraw(final Canvas canvas, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        final int position = viewHolder.getAdapterPosition();

        // skip holders without a valid adapter position
        if (position == -1) {
            return;
        }

        // The drawables and the margin are created on the first draw and reused; the app context
        // supplies resources because the callback holds no context of its own.
        if (!this.initialized) {
            this.deleteBackground = new ColorDrawable(0xffff0000);
            final Context context = IntercomApp.getAppContext();
            this.deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_swipe_delete);
            this.deleteIcon.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
            this.iconMargin = (int) context.getResources().getDimension(R.dimen.swipe_icon_margin);
            this.initialized = true;
        }
        // dX is negative while swiping left, so the strip spans from the row's moved right edge to
        // its original right edge. Example: right 1080 and dX -200 give a strip from 880 to 1080.
        this.deleteBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        this.deleteBackground.draw(canvas);

        final int viewHeight = itemView.getBottom() - itemView.getTop();
        final int intrinsicWidth = this.deleteIcon.getIntrinsicWidth();
        final int intrinsicHeight = this.deleteIcon.getIntrinsicWidth();
        final int deleteIconLeft = itemView.getRight() - SwipeToDeleteCallback.this.iconMargin - intrinsicWidth;
        final int deleteIconRight = itemView.getRight() - SwipeToDeleteCallback.this.iconMargin;
        // The icon sits iconMargin in from the right edge and is centered vertically: a 120-pixel
        // row and a 48-pixel icon give a top offset of 36.
        final int deleteIconTop = itemView.getTop() + (viewHeight - intrinsicHeight) / 2;
        final int deleteIconBottom = deleteIconTop + intrinsicHeight;

        this.deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
        this.deleteIcon.draw(canvas);

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public float getSwipeEscapeVelocity(final float defaultValue) {
        // Multiplying the default by 7 means a fling must be seven times faster than usual to
        // count as a swipe on its own.
        return super.getSwipeEscapeVelocity(defaultValue * 7);
    }
}
