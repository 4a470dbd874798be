package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Stand-in for ViewPagerIndicator's PageIndicator (its published build has other member names
 * than the callers use): a view showing a ViewPager's pages.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager pager);
}
