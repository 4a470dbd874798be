/*
 * Click handler for the detail screen's save button; it delegates to flushPending, which checks
 * the value and starts the save.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

final class SaveClickListener3 implements View.OnClickListener {
    final FavoriteDetailFragment fragment;

    SaveClickListener3(FavoriteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.flushPending();
    }
}
