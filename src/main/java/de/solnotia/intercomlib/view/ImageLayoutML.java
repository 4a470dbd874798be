/*
 * Like ImageLayout, but only reshapes itself in portrait, where the height becomes three quarters
 * of the width. RelativeLayout then measures its children against exact specs of that size. In
 * landscape, or when the width is unspecified, the parent's specs pass through unchanged.
 * Orientation is read once, at construction.
 */
package de.solnotia.intercomlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.solnotia.intercomlib.R;

/**
 * Like ImageLayout, but only adjusts its size in portrait orientation.
 */
@SuppressLint("DrawAllocation")
public class ImageLayoutML extends RelativeLayout implements View.OnClickListener {

    /**
     * This is fixed at construction. A later rotation only takes effect if the view is created
     * again.
     */
    private boolean portrait = true;

    public ImageLayoutML(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.imageLayout);


        final int orientation = context.getResources().getConfiguration().orientation;
        // Any orientation other than landscape counts as portrait.
        portrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
        // Recycle for reuse
        a.recycle();
    }

    @Override
    public void onClick (View v) {

    }

    @Override
    protected void onMeasure (final int widthMeasureSpec, final int heightMeasureSpec) {
        // Set the size of the view
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {

            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            if (portrait) {
                // For example, width 1080 gives height 810. Integer math multiplies first, so
                // width 1081 gives 3243/4 = 810.
                height = width * 3/4;
                setMeasuredDimension(width, height);
                // The computed size is passed to the superclass as exact measure specs.
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                // Returning here keeps children from being measured a second time with the
                // parent's specs.
                return;
            }
        }
        // Reached in landscape, or when no width constraint was given.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
