/*
 * Hosts the six-page video pager. onCreateView reads the url and text arrays from the intent,
 * connects a ViewPager to a VideoPagerAdapter and a circle page indicator, and from then on
 * PageChangeListener keeps currentPage pointing at the visible page. Pages call next and previous
 * to move. Calling next on the last page pushes an admin login fragment for a Wi-Fi connection
 * instead. The fullscreen player that a page started returns its position through
 * onActivityResult, and the current page then seeks to that position.
 */
package de.solnotia.intercomlib.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.CirclePageIndicator;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.BaseFragment2;

public final class ViewPagerFragment extends BaseFragment2 {

    ViewPager pager;
    com.viewpagerindicator.PageIndicator indicator;
    FragmentStatePagerAdapter adapter;
    String[] urls;
    String[] texts;
    VideoPageFragment currentPage;

    public ViewPagerFragment() {
        // Creating a host drops the shared page cache, so pages built for an earlier host are not
        // reused.
        VideoPageFragment.resetInstances();
    }

    public final void next() {
        new StringBuilder("Current Page Number: ").append(pager.getCurrentItem());
        // Index 5 is the last of the six pages, so next leaves the pager from there instead of
        // advancing.
        if (pager.getCurrentItem() == 5) {
            final AdminLoginFragment adminLogin = new AdminLoginFragment();

            // intent
            final Intent intent = new Intent();
            intent.putExtra("LoginType", ConnectionType.WIFI);
            adminLogin.setIntent(intent);

            pushFragment(adminLogin);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    @Override
    public final void onHide() {
        super.onHide();

        if (currentPage != null && currentPage.getControls() != null) {
            currentPage.getControls().stopProgressUpdates();
        }
    }

    public final void previous() {
        // On page 0 the target is -1, which ViewPager clamps to 0; page 0 also hides its previous
        // button.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Called for every result, whatever the request code.
        MainContainerActivity.markReturningFromSubActivity();

        // Request code 1 is the code FullscreenClickHandler uses. A result other than RESULT_OK
        // leaves the page unchanged, and a missing videoPosition extra seeks to 0.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                final int position = data.getIntExtra("videoPosition", 0);

                if (currentPage != null) {
                    currentPage.seekTo(position);
                }
            }
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setLayoutRes(R.layout.videoPager);
        super.onCreateView(inflater, container, savedInstanceState);

        // clearInstances keeps an existing list non-null. The prebuild loop below therefore runs
        // only when the cache is still null, meaning it was never created or was reset.
        VideoPageFragment.clearInstances();

        final Intent intent = getIntent();
        urls = intent.getStringArrayExtra("url");
        texts = intent.getStringArrayExtra("text");

        pager = (ViewPager) findViewSafe(R.id.viewPager);
        pager.addOnPageChangeListener(new PageChangeListener(this));
        adapter = new VideoPagerAdapter(this, getChildFragmentManager());

        pager.setAdapter(adapter);

        final CirclePageIndicator mIndicator = (CirclePageIndicator) findViewSafe(R.id.pageIndicator);
        mIndicator.b(Color.rgb(35, 159, 217));
        mIndicator.c(0);
        mIndicator.a(5f);
        mIndicator.b(10f);
        mIndicator.a(Color.rgb(200, 200, 200));
        indicator = mIndicator;

        mIndicator.setViewPager(pager);
        mIndicator.a(true);

        // Prebuilds pages 0 to 5 and records page 0 as currentPage, because PageChangeListener
        // sets currentPage only when the page changes.
        if (VideoPageFragment.getInstances() == null) {
            for (int i = 0; i < 6; i++) {
                if (i == 0) {
                    currentPage = VideoPageFragment.forPage(i, urls[i], texts[i], this);
                } else {
                        VideoPageFragment.forPage(i, urls[i], texts[i], this);
                }
            }
        }

        return view;
    }
}
