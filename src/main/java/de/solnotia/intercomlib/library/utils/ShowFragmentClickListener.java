/*
 * Click listener that shows a ChoiceDialogFragment through the given manager with no tag. It skips
 * the call while the fragment reports that it is already showing, so repeated taps do not show the
 * same instance twice.
 */
package de.solnotia.intercomlib.library.utils;

import android.app.FragmentManager;
import android.view.View;

import de.solnotia.intercomlib.fragments.ChoiceDialogFragment;

final class ShowFragmentClickListener implements View.OnClickListener
{
    final ChoiceDialogFragment fragment;
    final FragmentManager manager;

    ShowFragmentClickListener(final ChoiceDialogFragment fragment, final FragmentManager manager)
    {
        super();
        this.fragment = fragment;
        this.manager = manager;
    }

    @Override
    public final void onClick(final View v)
    {
        if (!fragment.isShowing())
        {
            fragment.show(manager, null);
        }
        return;
    }
}
