/*
 * Handles one-finger panning and tap detection for a ZoomableImageView, and forwards multi-touch
 * events to its scale detector. Each event reads the current translation from the shared matrix
 * and updates the drag or zoom mode. It limits any pan so the translation stays between the
 * negative max offset and 0, then applies the matrix and redraws. A touch that ends close to where
 * it started is reported as a click.
 */
package de.solnotia.intercomlib.view;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class ZoomTouchListener implements View.OnTouchListener {
    final ZoomableImageView view;

    ZoomTouchListener(ZoomableImageView view) {
        this.view = view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The scale detector only sees events while two or more fingers are down.
        if (event.getPointerCount() > 1)
            view.scaleDetector.onTouchEvent(event);

        view.matrix.getValues(view.matrixValues);
        // Indices 2 and 5 are Matrix.MTRANS_X and MTRANS_Y, the current translation.
        float x = view.matrixValues[2];
        float y = view.matrixValues[5];
        PointF curr = new PointF(event.getX(), event.getY());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.lastTouch.set(event.getX(), event.getY());
                view.startTouch.set(view.lastTouch);
                view.touchMode = 1; // drag
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                view.lastTouch.set(event.getX(), event.getY());
                view.startTouch.set(view.lastTouch);
                view.touchMode = 2; // zoom
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning works during a pinch, or in drag mode once zoomed past minScale; at the
                // fitted scale a one-finger drag moves nothing.
                if ((view.touchMode == 2) || (view.touchMode == 1 && view.scale > view.minScale)) {
                    float deltaX = curr.x - view.lastTouch.x;
                    float deltaY = curr.y - view.lastTouch.y;

                    float scaleWidth = Math.round(view.contentWidth * view.scale);
                    float scaleHeight = Math.round(view.contentHeight * view.scale);

                    // Content narrower than the view moves only vertically; e.g. y = -100 and
                    // deltaY = 150 would give 50, so deltaY becomes 100 and the top lands at 0.
                    if (scaleWidth < view.viewWidth) {
                        deltaX = 0;
                        if (y + deltaY > 0)
                            deltaY = -y;
                        else if (y + deltaY < -view.maxOffsetY)
                            deltaY = -(y + view.maxOffsetY);
                    } else if (scaleHeight < view.viewHeight) {
                        deltaY = 0;
                        if (x + deltaX > 0)
                            deltaX = -x;
                        else if (x + deltaX < -view.maxOffsetX)
                            deltaX = -(x + view.maxOffsetX);
                    } else {
                        // atEdge records whether this step hit a horizontal bound, which isAtEdge
                        // reports to callers.
                        if (x + deltaX > 0) {
                            view.atEdge = true;
                            deltaX = -x;
                        } else if (x + deltaX < -view.maxOffsetX) {
                            view.atEdge = true;
                            deltaX = -(x + view.maxOffsetX);
                        } else view.atEdge = false;

                        if (y + deltaY > 0)
                            deltaY = -y;
                        else if (y + deltaY < -view.maxOffsetY)
                            deltaY = -(y + view.maxOffsetY);
                    }

                    view.matrix.postTranslate(deltaX, deltaY);
                    // Measuring the next delta from here makes each move incremental.
                    view.lastTouch.set(curr.x, curr.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                view.touchMode = 0; // none
                // Distances are from the down position, so a finger that drifts away and back
                // still counts as a click.
                int xDiff = (int) Math.abs(curr.x - view.startTouch.x);
                int yDiff = (int) Math.abs(curr.y - view.startTouch.y);
                // treat a touch that barely moved as a click
                if (xDiff < 3 && yDiff < 3)
                    view.performClick();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                view.touchMode = 0; // none
                break;
        }

        // Applied after every event, so each pan and pinch step shows at once.
        view.setImageMatrix(view.matrix);
        view.invalidate();
        return true;
    }
}
