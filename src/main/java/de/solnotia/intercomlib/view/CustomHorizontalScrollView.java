/*
 * A HorizontalScrollView that slows flings to a fifth of their velocity and reports every scroll
 * change to an optional ActionListener. It can also run a delayed check: startScrollCheck records
 * the current horizontal offset and posts a ScrollSettleRunnable built on this view after
 * checkIntervalMs. The constructors create that runnable, so it exists before any check is posted.
 */
package de.solnotia.intercomlib.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    int checkIntervalMs = 100;
    ScrollStopListener edgeListener;
    Runnable scrollCheckTask;
    /**
     * Despite its name, this holds the horizontal offset from getScrollX(), captured when a check
     * starts.
     */
    int lastScrollY;

    protected ActionListener scrollListener;

    /**
     * Every constructor calls this, so scrollCheckTask is never null when startScrollCheck posts
     * it.
     */
    private void initScrollCheck () {
        scrollCheckTask = new ScrollSettleRunnable(this);
    }

    public CustomHorizontalScrollView(Context context) {
        super(context);
        initScrollCheck();
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollCheck();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollCheck();
    }

    @SuppressLint("Override")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initScrollCheck();
    }

    public final void startScrollCheck () {
        lastScrollY = getScrollX();
        // Runs on the UI thread about 100 ms later. Each call posts another run without removing
        // earlier ones.
        postDelayed(scrollCheckTask, checkIntervalMs);
    }

    public final void setEdgeListener (ScrollStopListener listener) {
        edgeListener = listener;
    }

    public final void setScrollListener (ActionListener listener) {
        scrollListener = listener;
    }

    @Override
    public void fling(int velocityY) {
        // This receives the horizontal fling velocity. For example, 2500 px/s becomes 500 px/s, so
        // a fling travels a much shorter distance.
        super.fling(velocityY / 5);
    }

    @Override
    protected void onScrollChanged (int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // This fires for any change of scroll offset, programmatic or touch-driven. With no
        // listener set, nothing is reported.
        if (scrollListener != null) {
            scrollListener.onAction();
        }
    }
}
