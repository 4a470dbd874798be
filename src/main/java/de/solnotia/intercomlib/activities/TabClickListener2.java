/*
 * Click handler bound to one fixed tab position; each click selects that tab at once through
 * selectTabNow.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class TabClickListener2 implements View.OnClickListener {
    final MainContainerActivity activity;
    final int position;

    TabClickListener2(MainContainerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        activity.selectTabNow(position);
    }
}
