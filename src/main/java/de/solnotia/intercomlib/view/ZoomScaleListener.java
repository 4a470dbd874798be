/*
 * Applies pinch zoom to a ZoomableImageView by changing its shared scale and matrix. Each step
 * clamps the zoom to the view's minScale and maxScale and recomputes the pan limits. It then
 * scales the matrix about the view center or the pinch focus, and when zooming out it pulls the
 * translation back so no gap opens at the edges.
 */
package de.solnotia.intercomlib.view;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ZoomableImageView view;

    ZoomScaleListener(ZoomableImageView view) {
        this.view = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float mScaleFactor = detector.getScaleFactor();
        // Kept so a clamped zoom becomes the factor that reaches the limit exactly: at 3.5 with
        // factor 1.25 the scale would be 4.375, so it is set to 4 and the factor to 4 / 3.5, about
        // 1.14.
        float origScale = view.scale;

        view.scale *= mScaleFactor;
        Float.toString(view.scale);
        if (view.scale > view.maxScale) {
            view.scale = view.maxScale;
            mScaleFactor = view.maxScale / origScale;
        } else if (view.scale < view.minScale) {
            view.scale = view.minScale;
            mScaleFactor = view.minScale / origScale;
        }

        // Bounding for Content View
        view.maxOffsetX = view.viewWidth * view.scale - view.viewWidth - (view.paddingX * 2 * view.scale);
        view.maxOffsetY = view.viewHeight * view.scale - view.viewHeight - (view.paddingY * 2 * view.scale);

        // When the zoomed content fits the view in width or height, it scales about the view
        // center; otherwise it scales about the pinch focus.
        if (view.contentWidth * view.scale <= view.viewWidth || view.contentHeight * view.scale <= view.viewHeight) {
            view.matrix.postScale(mScaleFactor, mScaleFactor, view.viewWidth / 2, view.viewHeight / 2);

            if (mScaleFactor < 1) {
                view.matrix.getValues(view.matrixValues);

                float x1 = view.matrixValues[Matrix.MTRANS_X];
                float y1 = view.matrixValues[Matrix.MTRANS_Y];

                if (mScaleFactor < 1) {
                    // Only one axis is clamped here: vertical when the content is narrower than
                    // the view, horizontal otherwise.
                    if (Math.round(view.contentWidth * view.scale) < view.viewWidth) {
                        if (y1 < -view.maxOffsetY)
                            view.matrix.postTranslate(0f, -(y1 + view.maxOffsetY));
                        else if (y1 > 0)
                            view.matrix.postTranslate(0f, -y1);
                    } else {
                        if (x1 < -view.maxOffsetX)
                            view.matrix.postTranslate(-(x1 + view.maxOffsetX), 0f);
                        else if (x1 > 0)
                            view.matrix.postTranslate(-x1, 0f);
                    }
                }
            }
        } else {
            view.matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            view.matrix.getValues(view.matrixValues);

            float x1 = view.matrixValues[Matrix.MTRANS_X];
            float y1 = view.matrixValues[Matrix.MTRANS_Y];

            if (mScaleFactor < 1) {
                if (x1 < -view.maxOffsetX)
                    view.matrix.postTranslate(-(x1 + view.maxOffsetX), 0f);
                else if (x1 > 0)
                    view.matrix.postTranslate(-x1, 0f);

                if (y1 < -view.maxOffsetY)
                    view.matrix.postTranslate(0f, -(y1 + view.maxOffsetY));
                else if (y1 > 0)
                    view.matrix.postTranslate(0f, -y1);
            }
        }
        // Returning true marks the step handled, so the detector's next factor is relative to this
        // step.
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Zoom mode lets ZoomTouchListener pan during the pinch even at minimum scale.
        view.touchMode = 2; // zoom
        return true;
    }
}
