/*
 * A RelativeLayout that sizes itself as a 4:3 box. In portrait the height is derived from the
 * width; in landscape the width is derived from the height. Orientation is read once, at
 * construction. During measuring, the layout also swaps its own params for LinearLayout params of
 * the computed size whenever they differ, then lets RelativeLayout measure with the incoming
 * specs. The styled attributes are obtained and recycled without being read, and clicks do
 * nothing.
 */
package de.solnotia.intercomlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.solnotia.intercomlib.R;

@SuppressLint("DrawAllocation")
public class ImageLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * This is fixed at construction. A later rotation only takes effect if the view is created
     * again.
     */
    private boolean portrait = true;

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.imageLayout);


        final int orientation = context.getResources().getConfiguration().orientation;
        // Any orientation other than landscape, including an undefined one, counts as portrait.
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

            // Sizes are read from the specs whether their mode is EXACTLY or AT_MOST.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            if (portrait) {
                // For example, width 800 gives height 600. The multiplication happens first, so
                // width 801 gives 2403/4 = 600.
                height = width * 3/4;
            } else {
                // For example, height 600 gives width 800.
                width = height * 4/3;
            }

            setMeasuredDimension(width, height);
            // New LinearLayout params carrying the computed size are set only when the current
            // params do not already carry it.
            ViewGroup.LayoutParams current = getLayoutParams();
            if (!(current instanceof LinearLayout.LayoutParams)
                    || current.width != width || current.height != height) {
                // These params assume a LinearLayout parent. Setting them requests a new layout,
                // so the equality check keeps this from repeating once the size is already in
                // place.
                setLayoutParams(new LinearLayout.LayoutParams(width, height));
            }
        }
        // RelativeLayout lays out its children here using the original specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
