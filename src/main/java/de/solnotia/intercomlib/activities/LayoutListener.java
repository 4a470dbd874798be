/*
 * One-shot global layout listener that, once the live fragment's view has been laid out, computes
 * the overlay offset from real widths and refreshes the landscape layout.
 */
package de.solnotia.intercomlib.activities;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final IntercomLiveFragment owner;

    LayoutListener(IntercomLiveFragment frag) {
        this.owner = frag;
    }

    @Override
    public void onGlobalLayout() {
        if (owner.view != null) {
            if (Build.VERSION.SDK_INT > 16) {
                // Removes itself first so the work below runs only once; older API levels only
                // offer the deprecated removal method.
                owner.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                owner.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            if (IntercomUtils.isPrimaryBrandNow()) {
                RelativeLayout rl = (RelativeLayout) owner.findViewSafe(R.id.button_container);
                // Widths are only known after layout. Example: container 1080 px and talk button
                // 200 px give 540 - 100 = 440; integer division drops any half pixel.
                owner.overlayOffset = rl.getWidth() / 2 - owner.talkButton.getWidth() / 2;
            }
            owner.updateLandscapeView();
        }
    }
}
