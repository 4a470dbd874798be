/*
 * Turns touches on the schedule grid into slot selection: pressing and dragging toggles each
 * editable slot the finger crosses. The RecyclerView's own scrolling is switched off while one
 * finger is inside the grid's horizontal bounds. The first slot of a gesture fixes
 * owner.initializing, and later slots flip only while they match that state, so one drag either
 * fills or clears. Dragging past the top or bottom visible row selects that edge row and posts a
 * delayed scroll. State is split between these fields and ScheduleFragment's fields, and ACTION_UP
 * resets it for the next gesture.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.TimeSlot;
import de.solnotia.intercomlib.adapters.TimeSlotViewHolder;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class RangeSelectTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * True while the latest touch lies past an edge and auto-scroll is being posted.
     */
    private boolean dragSelecting;
    /**
     * Set by an edge touch and kept until ACTION_UP; while set, in-grid moves only reach same-day
     * neighbours of the last slot.
     */
    private boolean rangeMode;
    /**
     * True until the gesture reaches its first slot, whose state then becomes owner.initializing.
     */
    private boolean anchorPending;

    /**
     * ACTION_DOWN held back until a move or lift shows a one-finger gesture; a second finger
     * discards it.
     */
    private MotionEvent downEvent = null;
    /**
     * Cleared when one of several fingers lifts and restored only on ACTION_UP.
     */
    private boolean touchEnabled;

    final ScheduleFragment owner;

    RangeSelectTouchListener(ScheduleFragment owner) {
        this.owner = owner;
        anchorPending = true;
        touchEnabled = true;
    }

    private void selectUnderTouch(RecyclerView recyclerView, MotionEvent event) {
        View item = recyclerView.findChildViewUnder(event.getX(), event.getY());
        int itemPosition = recyclerView.getChildAdapterPosition(item);
        boolean scheduleScroll = false;
        boolean forward = false;

        final int lastVisiblePosition = owner.layoutManager.findLastVisibleItemPosition();
        final int firstVisiblePosition = owner.layoutManager.findFirstVisibleItemPosition();

        // The cast requires the last visible row to be a TimeSlotViewHolder, or a
        // ClassCastException follows.
        TimeSlotViewHolder last = (TimeSlotViewHolder) recyclerView.findViewHolderForAdapterPosition(lastVisiblePosition);
        RecyclerView.ViewHolder first = recyclerView.findViewHolderForAdapterPosition(firstVisiblePosition);


        View lastView = last != null ? last.itemView : null;
        View tempView = first != null ? first.itemView : null;

        // A touch outside the visible rows selects the nearest edge row and keeps scrolling in that direction
        if(item == null && lastView != null && event.getY() > lastView.getBottom()) {
            item = recyclerView.findChildViewUnder(event.getX(), lastView.getY());
            itemPosition = recyclerView.getChildAdapterPosition(item);
            scheduleScroll = true;
            forward = true;
        } else if(item == null && tempView != null && event.getY() < tempView.getTop()) {
            item = recyclerView.findChildViewUnder(event.getX(), tempView.getY());
            itemPosition = recyclerView.getChildAdapterPosition(item);
            scheduleScroll = true;
        }

        // With no row found nothing is selected and both modes keep their values.
        if(item != null) {

            // An in-grid touch clears dragSelecting but leaves rangeMode set, which sends
            // selectItemView down its neighbour-only path.
            if(scheduleScroll) {
                dragSelecting = true;
                rangeMode = true;
                scheduleScroll(forward, forward ? lastVisiblePosition : firstVisiblePosition);
            } else {
                dragSelecting = false;
            }

            selectItemView(item, recyclerView, itemPosition);
        }
    }

    /**
     * Decides whether the slot under the finger is toggled. Events over the slot handled last,
     * owner.slotAdapter, are ignored, so a slow drag does not flip one slot back and forth.
     */
    private void selectItemView(View ItemView, RecyclerView recyclerView, int position) {
        if(ItemView != null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(ItemView);
            if(viewHolder != null && viewHolder instanceof TimeSlotViewHolder) {
                final TimeSlotViewHolder slot = (TimeSlotViewHolder) viewHolder;

                // E.g. starting on a selected slot sets initializing to true, so the drag then
                // toggles only selected slots, clearing them.
                if(anchorPending) {
                    owner.initializing = slot.isSelected();
                    anchorPending = false;
                }

                if(owner.slotAdapter == null || owner.slotAdapter != slot) {

                    // After an edge scroll, only the slot just above or below the last one on the
                    // same day is taken, e.g. last slot 5 accepts 4 or 6; a slot of another day
                    // falls to the check below, which also skips it.
                    if(!dragSelecting && rangeMode && owner.slotAdapter != null && owner.slotAdapter.getDay() == slot.getDay()) {
                        if(slot.getSlot() == owner.slotAdapter.getSlot() + 1 || slot.getSlot() == owner.slotAdapter.getSlot() - 1) {
                            applySelection(slot, position);
                            return;
                        }

                        return;
                    }

                    // Plain drags and auto-scroll drags toggle only slots still in the anchor's
                    // state.
                    if(!rangeMode || dragSelecting) {
                        if(owner.initializing == slot.isSelected()) {
                            applySelection(slot, position);
                        }
                    }
                }
            }
        }
    }

    /**
     * Flips the availability of a highlighted slot; schedule2.setSlot must accept the change
     * before the view and the TimeSlot are updated, animating only during auto-scroll. A slot that
     * is not highlighted cannot be edited, and its toast shows only for the gesture's first slot,
     * while slotAdapter is still null.
     */
    private void applySelection(final TimeSlotViewHolder slot, int position) {
        // A negative position, such as RecyclerView.NO_POSITION, skips everything, including the
        // last-slot bookkeeping.
        if(position >= 0) {
            final TimeSlot timeSlot = owner.slotsAdapter.getSlot(position);
            if(timeSlot.isHighlighted()) {
                if(timeSlot.isAvailable()) {
                    if(owner.schedule2.setSlot(timeSlot.getDay(), timeSlot.getSlot(), false)) {
                        if(dragSelecting) {
                            slot.animateSelection(false);
                        } else {
                            slot.setSelected(false);
                        }
                        timeSlot.setAvailable(false);
                    }
                } else {
                    if(owner.schedule2.setSlot(timeSlot.getDay(), timeSlot.getSlot(), true)) {
                        if(dragSelecting) {
                            slot.animateSelection(true);
                        } else {
                            slot.setSelected(true);
                        }
                        timeSlot.setAvailable(true);
                    }
                }
            } else {
                if(owner.slotAdapter == null) {
                    String slotLabel = owner.schedule2.getSlotValue(timeSlot.getDay(), timeSlot.getSlot());
                    String message = owner.getString(R.string.slotNotEditable) + " " + slotLabel;
                    IntercomUtils.dismissToast();
                    DialogUtils.showShortToast(owner.getContext(), message);
                }
            }

            // This is recorded even for non-editable slots. From now on, leaving the screen that
            // hosts the grid asks for confirmation.
            owner.slotAdapter = slot;
            owner.mainActivity.setConfirmOnLeave(true);
        }
    }

    /**
     * Posts a scroll 100 ms later on a Handler for the calling thread's looper; each move past an
     * edge posts another, so holding the finger there keeps scrolling.
     */
    private void scheduleScroll(boolean forward, int position) {
        new Handler().postDelayed(new ScrollToPositionRunnable(this, forward, position), 100);
    }

    /**
     * Always returns false, so the RecyclerView keeps handling events and onTouchEvent is never
     * reached. Selection happens here as a side effect, and scrolling is stopped through the
     * layout manager's scrollEnabled flag, which requires a NonScrollingGridLayoutManager.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        NonScrollingGridLayoutManager nonScrollingGridLayoutManager = (NonScrollingGridLayoutManager) recyclerView.getLayoutManager();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A tap is selected on ACTION_UP and a drag on its first move.
                downEvent = event;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger drops the pending down event and falls through into the move
                // handling.
                downEvent = null;
            case MotionEvent.ACTION_MOVE:
                if(touchEnabled) {
                    Rect rect = new Rect();
                    recyclerView.getGlobalVisibleRect(rect);

                    // Only x is tested, against a range from the left padding to the visible
                    // rect's right edge minus the right padding.
                    rect.left = recyclerView.getPaddingLeft();
                    rect.right = rect.right - recyclerView.getPaddingRight();

                    // Two fingers are left to the RecyclerView for scrolling; one finger inside
                    // the range disables scrolling and selects the deferred down point first, then
                    // the current one.
                    if((int) event.getX() >= rect.left && (int) event.getX() <= rect.right && event.getPointerCount() != 2) {
                        nonScrollingGridLayoutManager.scrollEnabled = false;
                        if(event.getPointerCount() == 1) {
                            if(downEvent != null) {
                                selectUnderTouch(recyclerView, downEvent);
                                downEvent = null;
                            }
                            selectUnderTouch(recyclerView, event);
                        }
                        return false;
                    }
                    nonScrollingGridLayoutManager.scrollEnabled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap without movement is selected here and the whole adapter is refreshed, then
                // all gesture state is reset for the next touch.
                if(downEvent != null) {
                    selectUnderTouch(recyclerView, downEvent);
                    downEvent = null;
                    owner.slotsAdapter.notifyDataSetChanged();
                }

                owner.updateToggleIcon();
                owner.slotAdapter = null;
                dragSelecting = false;
                anchorPending = true;
                touchEnabled = true;
                rangeMode = false;

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several fingers pauses selection until the final ACTION_UP
                // restores touchEnabled.
                touchEnabled = false;
                owner.updateToggleIcon();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
