/*
 * Draws grid lines and time labels for a seven-column RecyclerView of time slots. onDraw walks the
 * visible children: first-row children draw full-height vertical dividers, and the first child of
 * each row draws a horizontal divider plus a time label through drawHeader. drawHeader reuses one
 * lazily created header view, fills it with a slot time from the adapter, and paints it into the
 * parent's left padding, so that padding must be wide enough to hold the labels. getItemOffsets
 * reserves the gaps the dividers fill.
 */
package de.solnotia.intercomlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.TimeSlot;
import de.solnotia.intercomlib.adapters.TimeSlotAdapter;

public final class HeaderDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * Column count of the grid; child indexes below it form the first row, and multiples of it
     * start each row.
     */
    private static int spanCount = 7;
    /**
     * The header holder and its view are created on first use and then reused for every label
     * drawn.
     */
    private RecyclerView.ViewHolder headerHolder;
    TimeSlotAdapter adapter;
    private Drawable divider;
    private View headerView;

    public HeaderDecoration(Context context, TimeSlotAdapter adapter) {
        //values for divider
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        this.adapter = adapter;


        styledAttributes.recycle();
    }

    /**
     * @param massivendItemView View, над верхней границей которой мы хотим нарисовать header
     * @param beforOrAfter      если true - рисуем хедер НАД вью, false - под ней.
     */
    private void drawHeader(View massivendItemView, Canvas c, RecyclerView parent, int pos, boolean beforOrAfter) {
        // save and restore bracket the translate below, so each label's offset does not leak into
        // later drawing.
        c.save();

        if (headerHolder == null) {
            headerHolder = adapter.createViewHolder(parent, 0);
        }
        if (headerView == null) {
            headerView = headerHolder.itemView;
        }
        //set ui header represent
        TextView headerText = (TextView) this.headerView.findViewById(R.id.headerText);
        TimeSlot timeSlotForHeader = adapter.getSlot(pos);
        // With no text view or no slot at pos, the label keeps whatever text it showed last.
        if (headerText != null && timeSlotForHeader != null) {
            // The label above the row shows the slot's time, and the label below shows the next
            // slot's. For example, 9 gives 9 and 10.
            if (beforOrAfter) {
                headerText.setText(adapter.formatSlotTime(timeSlotForHeader.getSlot()));
            } else {
                int slot = timeSlotForHeader.getSlot();
                slot++;
                headerText.setText(adapter.formatSlotTime(slot));
            }
        }
        Rect rect = new Rect();
        rect.set(massivendItemView.getLeft(), massivendItemView.getTop(), massivendItemView.getRight(), massivendItemView.getBottom());

        int widthSpec = View.MeasureSpec.makeMeasureSpec(rect.width(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(rect.height(), View.MeasureSpec.EXACTLY);
        this.headerView.measure(widthSpec, heightSpec);
        // Laying the header out on the row's bounds sets its top to the row's top, which the
        // visibility checks below read; the unspecified measure after it only changes the measured
        // size used for placement, not these bounds.
        this.headerView.layout(massivendItemView.getLeft(), massivendItemView.getTop(), massivendItemView.getRight(), massivendItemView.getBottom());
        //получить реальные размеры View
        this.headerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);


        int measuredWidth = this.headerView.getMeasuredWidth(), measuredHeight = this.headerView.getMeasuredHeight();

        float offsetHeader = 0;
        if (beforOrAfter) {
            if (this.headerView.getTop() >= parent.getPaddingTop()) {
                // Centers the label on the row's top edge; measuredHeight / 2 is integer division,
                // so a 41-pixel label with the row top at 100 gets 100 - 20 = 80.
                offsetHeader = massivendItemView.getTop() - measuredHeight / 2;
                // Puts the label's right edge 26 pixels left of the content start, e.g. padding
                // 120 and width 60 give a left of 34 and a right edge of 94.
                float offsetLeft = parent.getPaddingLeft() - measuredWidth - 25;
                offsetLeft -= 1.f;

                // View.draw paints at the canvas origin, so the translate alone decides where the
                // label lands.
                c.translate(offsetLeft, offsetHeader);
                this.headerView.draw(c);
            }
        } else {
            // The lower label is allowed one label height above the top padding, so it stays
            // visible a little longer than the upper label as the row scrolls away.
            if (this.headerView.getTop() >= parent.getPaddingTop() - measuredHeight) {
                // Places the label's top half its height below the row's top, e.g. 100 + 20 = 120
                // for a 41-pixel label.
                offsetHeader = massivendItemView.getTop() + measuredHeight / 2;
                float offsetLeft = parent.getPaddingLeft() - measuredWidth - 25;
                offsetLeft -= 1.f;

                c.translate(offsetLeft, offsetHeader);
                this.headerView.draw(c);
            }
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Insets each item on the right and bottom by the divider's intrinsic height, leaving the
        // gaps that the vertical and horizontal lines are drawn into.
        outRect.set(0, 0, divider.getIntrinsicHeight(), divider.getIntrinsicHeight());
    }

    @Override
    public void onDrawOver(final Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Horizontal lines start 25 pixels into the left padding, one pixel right of the labels'
        // right edge, so each line meets its label.
        int leftHorizontal = parent.getPaddingLeft() - 25;
        int rightHorizontal = parent.getWidth() - parent.getPaddingRight();
        int topHorizontal = parent.getPaddingTop();
        int bottomHorizontal = parent.getHeight() - parent.getPaddingBottom();

        int topVertical = parent.getPaddingTop();
        int bottomVertical = parent.getHeight() - parent.getPaddingBottom();

        RecyclerView.ViewHolder headerForVertical = adapter.createViewHolder(parent, 2);
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            int leftVertical, rightVertical;
            //Draw vertical divider ---------------------------
            if (i < spanCount) {
                final int pos = i;
                TextView headerTextView = (TextView) headerForVertical.itemView.findViewById(R.id.columnHeader);


                headerTextView.setOnClickListener(new HeaderClickListener(this, pos));
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();


                if (i == 0) {
                    leftVertical = child.getLeft() + params.rightMargin;
                    rightVertical = leftVertical + divider.getIntrinsicHeight();
                    divider.setBounds(leftVertical, topVertical, rightVertical, bottomVertical);
                    divider.draw(c);
                }
                leftVertical = child.getRight() + params.rightMargin;
                rightVertical = leftVertical + divider.getIntrinsicHeight();
                divider.setBounds(leftVertical, topVertical, rightVertical, bottomVertical);
                divider.draw(c);
            }
            //-------------------------------------------------
            //draw horizontal divider
            if (i == 0 || i % spanCount == 0) {//draw headers and horizontal lines

                View child = parent.getChildAt(i);
                if (child != null) {
                    int pos = parent.getChildAdapterPosition(child);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    // Only the topmost visible row gets a line and label above it; every other
                    // row's top is covered by the line below the row before.
                    if (i == 0) {//check top bound for draw
                        int topHeaderBound, bottomHeaderBound;
                        topHeaderBound = child.getTop() + params.bottomMargin;
                        bottomHeaderBound = topHeaderBound + divider.getIntrinsicHeight();

                        drawHeader(child, c, parent, pos, true);
                        //check bound
                        if (topHeaderBound >= topHorizontal && bottomHeaderBound <= bottomHorizontal) {
                            divider.setBounds(leftHorizontal, topHeaderBound, rightHorizontal, bottomHeaderBound);
                            divider.draw(c);
                        }
                    }
                    //draw horizontal
                    int topHeaderBound, bottomHeaderBound;
                    topHeaderBound = bottomHeaderBound = child.getBottom() + params.bottomMargin;
                    bottomHeaderBound += divider.getIntrinsicHeight();
                    drawHeader(child, c, parent, pos, false);

                    //check bound
                    if (topHeaderBound >= topHorizontal && bottomHeaderBound <= bottomHorizontal) {
                        divider.setBounds(leftHorizontal, topHeaderBound, rightHorizontal, bottomHeaderBound);
                        divider.draw(c);
                    }
                }
            }
        }
    }

}
