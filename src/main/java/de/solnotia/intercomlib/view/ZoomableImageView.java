/*
 * ImageView that shows its bitmap through a matrix fitted to the view and lets the user pinch-zoom
 * and pan it. The scale, matrix, pan limits and touch state are package fields that
 * ZoomScaleListener and ZoomTouchListener change in place. onMeasure computes the fitted matrix
 * and limits from the image size that setImageBitmap records.
 */
package de.solnotia.intercomlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;

public class ZoomableImageView extends AppCompatImageView {
    private final OnTouchListener touchListener;
    Matrix matrix = new Matrix();
    // 0 = none, 1 = drag, 2 = zoom
    int touchMode = 0;
    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();
    /**
     * Zoom bounds, relative to the fitted scale where scale is 1.
     */
    float minScale = 1f;
    float maxScale = 4f;
    /**
     * Scratch array of 9 for Matrix.getValues.
     */
    float[] matrixValues;
    /**
     * maxOffsetX and maxOffsetY are how far the translation may go below 0 on each axis.
     */
    float viewWidth, viewHeight, imageWidth, imageHeight, paddingX, paddingY, maxOffsetX, maxOffsetY;
    float contentWidth, contentHeight;
    ScaleGestureDetector scaleDetector;
    Context context;
    float scale = 1f;
    boolean atEdge = true;

    private boolean fitInside;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(false);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        matrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(matrix);
        // The MATRIX scale type is what makes the image follow setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        touchListener = new ZoomTouchListener(this);
        setOnTouchListener(touchListener);
    }

    public final void resetMatrix() {
        scale = 1f;
        // Needs a measured view and an image size; it stretches the image to fill the view on both
        // axes.
        matrix.setScale(viewWidth / imageWidth, viewHeight / imageHeight);
        matrix.postTranslate(1f, 1f);
        setImageMatrix(matrix);
    }

    public final void restoreTouchListener() {
        setOnTouchListener(touchListener);
    }

    public final OnTouchListener getTouchListener() {
        return touchListener;
    }

    public final boolean isAtEdge() {
        return atEdge;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fitting is redone only while not zoomed, so a layout pass during zoom leaves the zoom in
        // place.
        if (scale <= 1f) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);

            float scaleX = viewWidth / imageWidth;
            float scaleY = viewHeight / imageHeight;
            float fitScale = Math.min(scaleX, scaleY);

            // fitInside keeps the aspect ratio; otherwise each axis is stretched on its own, e.g.
            // a 500x250 image in a 1000x1000 view gets 2 and 4.
            if (fitInside)
                matrix.setScale(fitScale, fitScale);
            else
                matrix.setScale(scaleX, scaleY);

            setImageMatrix(matrix);
            scale = 1f;
            contentWidth = viewWidth - (paddingX * 2);
            contentHeight = viewHeight - (paddingY * 2);

            // At scale 1 with no padding both offsets are 0, so a fitted image cannot pan.
            maxOffsetX = viewWidth * scale - viewWidth - (paddingX * 2 * scale);
            maxOffsetY = viewHeight * scale - viewHeight - (paddingY * 2 * scale);

            setImageMatrix(matrix);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        imageWidth = bm.getWidth();
        imageHeight = bm.getHeight();
    }
}
