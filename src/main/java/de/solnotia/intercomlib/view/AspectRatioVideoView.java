package de.solnotia.intercomlib.view;

import android.content.Context;
import android.util.AttributeSet;

public class AspectRatioVideoView extends CustomVideoView {

    /** Width factor of the aspect ratio, set through setAspectWidth() */
    private int ratioWidth;

    private int ratioHeight;

    public AspectRatioVideoView(Context context) {
        super(context);
    }

    public AspectRatioVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the width factor of the aspect ratio; the height factor follows at 16:9.
     *
     * @param widthFactor width factor of the ratio
     */
    public final void setAspectWidth(final int widthFactor) {
        ratioWidth = widthFactor;
        // Height factor is the width factor times 9/16, truncated. For example, 16 gives 9 and 100
        // gives 56. Widths below 2 give a height of 0, and then onMeasure skips the ratio
        // correction.
        ratioHeight = (int)(widthFactor * (9f/16f));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // getDefaultSize falls back to the ratio factors only for UNSPECIFIED specs; otherwise the
        // spec size wins.
        int lWidth = getDefaultSize(ratioWidth, widthMeasureSpec);
        int lHeight = getDefaultSize(ratioHeight, heightMeasureSpec);
        if (ratioWidth > 0 && ratioHeight > 0) {

            // Cross-multiplying avoids a division. For example, a 16:9 ratio in 1600x1000 gives
            // 16000 > 14400, so the height becomes 9*1600/16 = 900.
            if (ratioWidth * lHeight > ratioHeight * lWidth) {
                // too tall for the ratio, reduce the height
                lHeight = ratioHeight * lWidth / ratioWidth;
            } else if (ratioWidth * lHeight < ratioHeight * lWidth) {
                // too wide for the ratio, reduce the width
                lWidth = ratioWidth * lHeight / ratioHeight;
            }
        }

        setMeasuredDimension(lWidth, lHeight);

    }

}
