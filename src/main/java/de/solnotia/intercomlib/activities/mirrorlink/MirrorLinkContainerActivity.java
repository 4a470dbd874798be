/*
 * Landscape-locked activity that puts a new LiveViewFragment into its fragment_container on
 * creation. Pressing back finishes the activity directly.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.IntercomBaseActivity;

public class MirrorLinkContainerActivity extends IntercomBaseActivity {
    protected LiveViewFragment contentFragment;

    @Override
    protected final int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mirror_link_container);
        // containerId is assigned before showFragment is called with the fragment.
        containerId = R.id.fragment_container;
        contentFragment = new LiveViewFragment();
        showFragment(contentFragment);
    }
}
