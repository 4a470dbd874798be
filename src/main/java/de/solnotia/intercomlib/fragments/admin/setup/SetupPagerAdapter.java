/*
 * Supplies the setup pager's page fragments from the list that the owning SetupPagerFragment
 * builds. The page count is taken from the owner's pageCount (the items array length) rather than
 * from the list size. As a FragmentStatePagerAdapter, it may save and destroy the state of pages
 * that are off screen.
 */
package de.solnotia.intercomlib.fragments.admin.setup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

final class SetupPagerAdapter extends FragmentStatePagerAdapter {

    // ////////////////////////////////////////////////////////////////////////
    //
    //
    // MEMBERS
    //
    //
    // ////////////////////////////////////////////////////////////////////////

    final SetupPagerFragment owner;
    /**
     * Untyped list of page fragments, one per KeypadEntry, in pager order.
     */
    List pages;

    // ////////////////////////////////////////////////////////////////////////
    //
    //
    // LIFECYCLE
    //
    //
    // ////////////////////////////////////////////////////////////////////////
    public SetupPagerAdapter(
            final SetupPagerFragment owner,
            final FragmentManager fragmentManager,
            final List pages) {
        super(fragmentManager);
        this.owner = owner;
        this.pages = pages;
    }

    @Override
    public final void finishUpdate(final ViewGroup container) {

        try {
            // A NullPointerException thrown by the base update is printed and swallowed, so the
            // pager transaction does not crash the screen.
            super.finishUpdate(container);
        } catch (final NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getCount() {
        // Equals the owner's items.length as set by setItems, so the page count follows the
        // entries even if the list differs in size.
        return owner.pageCount;
    }

    @Override
    public final Fragment getItem(final int position) {
        // Positions past the end of the list return null. For example, with a count of 3 but only
        // 2 pages, position 2 yields null.
        return position < pages.size() ? (Fragment) pages.get(position) : null;
    }
}
