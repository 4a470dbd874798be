/*
 * Supplies the pager's six pages, positions 0 to 5. Each page is obtained through
 * VideoPageFragment.forPage with the host's url and text at the same index, so urls and texts need
 * at least six entries. Creating the adapter also marks the host fragment as retained across
 * configuration changes.
 */
package de.solnotia.intercomlib.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

final class VideoPagerAdapter extends FragmentStatePagerAdapter {

    final ViewPagerFragment host;

    VideoPagerAdapter(final ViewPagerFragment host, final FragmentManager fm) {
        super(fm);

        this.host = host;

        this.host.setRetainInstance(true);
    }

    @Override
    public final void finishUpdate(final ViewGroup container) {
        // a NullPointerException thrown while finishing the update is only logged
        try {
            super.finishUpdate(container);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getCount() {
        return 6;
    }

    @Override
    public final Fragment getItem(final int position) {
        return VideoPageFragment.forPage(position, host.urls[position], host.texts[position], host);

    }

}
