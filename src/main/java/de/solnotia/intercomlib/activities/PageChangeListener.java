/*
 * Keeps only the selected video page active. When the pager settles on a page, the page that was
 * current stops its progress updates and pauses its video. The newly selected fragment is then
 * stored as currentPage and shown.
 */
package de.solnotia.intercomlib.activities;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ViewPagerFragment owner;

    PageChangeListener(final ViewPagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }

    @Override
    public final void onPageSelected(final int page) {
        if (owner.currentPage != null) {
            if (owner.currentPage.getControls() != null) {
                owner.currentPage.getControls().stopProgressUpdates();
            }
            owner.currentPage.pauseVideo();
        }

        // For a position that is already present, instantiateItem returns the existing fragment;
        // otherwise it creates one through getItem, which uses the VideoPageFragment cache.
        owner.currentPage = (VideoPageFragment) owner.adapter.instantiateItem(owner.pager, page);
        final VideoPage pageFragment = owner.currentPage;
        pageFragment.showPage();
    }
}
