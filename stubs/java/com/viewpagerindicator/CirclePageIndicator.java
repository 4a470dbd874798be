package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for ViewPagerIndicator's CirclePageIndicator (its published build has other member
 * names than the callers use): one circle per page of its ViewPager, the current one filled.
 * Setters as the callers name them: b(int) fill colour, c(int) page colour, a(int) stroke colour,
 * a(float) stroke width, b(float) radius, a(boolean) centered.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius = 3f;
    private boolean centered;
    private ViewPager pager;
    private int current;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /** Fill colour of the current page's circle. */
    public void b(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /** Fill colour of the other pages' circles. */
    public void c(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    /** Outline colour of the circles. */
    public void a(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    /** Outline width of the circles. */
    public void a(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    /** Radius of the circles. */
    public void b(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    /** Whether the row of circles is centered in the view. */
    public void a(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(this);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float diameter = 2 * radius + strokePaint.getStrokeWidth();
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + pageCount() * diameter + (pageCount() - 1) * radius);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + diameter);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float step = 3 * radius;
        float rowWidth = (count - 1) * step;
        float left = getPaddingLeft() + radius + strokePaint.getStrokeWidth() / 2;
        if (centered) {
            left = (getWidth() - rowWidth) / 2;
        }
        float y = getPaddingTop() + radius + strokePaint.getStrokeWidth() / 2;
        for (int i = 0; i < count; i++) {
            float x = left + i * step;
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(x, y, radius, pagePaint);
            }
            if (strokePaint.getStrokeWidth() > 0) {
                canvas.drawCircle(x, y, radius, strokePaint);
            }
        }
        canvas.drawCircle(left + current * step, y, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
