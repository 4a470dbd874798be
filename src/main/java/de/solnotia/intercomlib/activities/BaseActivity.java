/*
 * Base for fragment-hosting activities that keeps one static currentFragment and routes back
 * navigation, pause, focus and permission events to it. showFragment and replaceFragment commit a
 * back-stack transaction and then update currentFragment, while popBackStack pops and re-reads the
 * fragment in containerId, so subclasses must set containerId before navigating. onCreate must run
 * first because it assigns fragmentManager and registers pushReceiver, which onDestroy
 * unregisters. Because currentFragment is static, all instances of every subclass share it.
 */
package de.solnotia.intercomlib.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import de.solnotia.intercomlib.fragments.BaseFragment;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

public abstract class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";
	protected FragmentManager fragmentManager;
	protected int containerId;
	
	/**
	 * Time in ms of the last showFragment commit, used to drop calls that arrive within 250 ms of
	 * it.
	 */
	protected long lastTransactionTime;
	
	/**
	 * True after onPause hid the current fragment during a real pause rather than a configuration
	 * change.
	 */
	private boolean	pausedWithFragment;
	
	protected LocalBroadcastManager localBroadcastManager;
	
	/**
	 * Static, so it survives activity recreation and is shared across instances; it changes only
	 * when the fragment shown or popped to is a BaseFragment.
	 */
	protected static BaseFragment	currentFragment;
	
	public static BaseFragment getCurrentFragment() {
		return currentFragment;
	}
	
	protected BroadcastReceiver pushReceiver = new PushReceiver(this);
	
	/**
	 * Applied in onCreate: rotation is free when either IntercomUtils check is true, otherwise the
	 * screen is locked to portrait.
	 */
	protected int getScreenOrientation() {
		return IntercomUtils.isPrimaryBrandNow() || IntercomUtils.isOptionEnabled() ?
				// autorotate allowed
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED :
				// autorotate not allowed.
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}
	
	/**
	 * Shows a fragment and adds it to the backstack.
	 * @param f
	 */
	public final void showFragment(final Fragment f) {
		final int cid = containerId;
		
		// Debounce example: a call at time 1000 after a commit at 800 gives 800 + 250 = 1050 >=
		// 1000, so it returns without doing anything.
		final long currentTime = System.currentTimeMillis();
		
		// too many clicks
		if (lastTransactionTime + 250 >= currentTime) return;
			
		// do not show the same fragment twice
		if (f.isAdded()) return;
		
		// The outgoing fragment is told it is hidden, but add keeps it in the container beneath
		// the new one.
		if (currentFragment != null) currentFragment.onHide();
			
		// The timestamp is set only once the transaction will go ahead, so rejected calls do not
		// extend the debounce window.
		lastTransactionTime = currentTime;
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		transaction.add(cid, f);
		transaction.addToBackStack(f.getClass().getSimpleName());
		// Allowing state loss lets this run after onSaveInstanceState, at the cost that the
		// transaction may be lost if that saved state is restored.
		transaction.commitAllowingStateLoss();
		
		if (f instanceof BaseFragment) currentFragment = (BaseFragment) f;
	}
	
	/**
	 * Unlike showFragment there is no debounce and no isAdded check, and the group argument is
	 * ignored.
	 */
	public final void replaceFragment(final Fragment f, @SuppressWarnings("unused") final int group) {
		final int cid = containerId;
		
		// For a BaseFragment target, the current fragment can veto the switch by returning false
		// from onRetryAction(-1).
		if (currentFragment != null && f instanceof BaseFragment) {
			final boolean ok = currentFragment.onRetryAction(-1);
			if (!ok) return;
				
		}
		
		if (currentFragment != null) currentFragment.onHide();
		
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		if (IntercomUtils.isPrimaryBrandNow()) {
			final int o = getResources().getConfiguration().orientation;
		}
		// replace removes what is in the container, but the back-stack entry lets a later pop
		// bring it back.
		transaction.replace(cid, f);
		transaction.addToBackStack(f.getClass().getSimpleName());
		transaction.commitAllowingStateLoss();
		
		if (f instanceof BaseFragment) currentFragment = (BaseFragment) f;
	}
	
	/**
	 * Pops all fragments until stops at the top one
	 * @return
	 */
	public final boolean popBackStackUntil(final int action) {
		// With action >= 0 the loop may empty the stack; with a negative action, such as
		// popToRoot's -1, it stops at one entry so the root fragment stays.
		final int stopLimit = action >= 0 ? 0 : 1;
		
		boolean ok = true;
		// The loop also stops as soon as popBackStack returns false, i.e. a still-added current
		// fragment refused the action.
		while (fragmentManager.getBackStackEntryCount() > stopLimit && ok) {
			ok = popBackStack(null, action);
		}
		
		return ok;
	}
	
	public final boolean popBackStack(@SuppressWarnings("unused") final String tag, final int action) {
		
		// The current fragment can veto the pop through onItemAction; the result is then true only
		// if that fragment is no longer added.
		if (currentFragment != null && !currentFragment.onItemAction(action)) return currentFragment != null
				&& !currentFragment.isAdded();
			
		try {
			if (currentFragment != null) currentFragment.onHide();
			
			// The pop runs synchronously, so findFragmentById below already sees the fragment that
			// is now on top.
			fragmentManager.popBackStackImmediate();
			
			final Fragment f = fragmentManager.findFragmentById(containerId);
			
			// Title and onShow are refreshed only for a BaseFragment; otherwise currentFragment
			// still refers to the popped fragment.
			if (f instanceof BaseFragment) {
				currentFragment = (BaseFragment) f;
				setTitle(currentFragment.getTitleString());
				currentFragment.onShow();
			}
			
		} catch (final Exception e) {
			// Errors while popping are printed and swallowed; the method still returns true.
			e.printStackTrace();
		}
		
		return true;
	}
	
	public final boolean popToRoot() {
		return popBackStackUntil(-1);
	}
	
	@Override
	public void onBackPressed() {
		// unless the current fragment handles it, go back in the container
		
		if (currentFragment != null ? !currentFragment.canGoBack() : true) {
			// the toplevel activity should close the app on BACK
			if (fragmentManager.getBackStackEntryCount() == 1) {
				finish();
			} else {
				popBackStack(null, -1);
			}
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		pausedWithFragment = false;
		
		setRequestedOrientation(getScreenOrientation());
		
		fragmentManager = getSupportFragmentManager();
		
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		
		// Listen to Push events
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("push_received");
		// The receiver stays registered for the whole activity lifetime, from here until
		// onDestroy.
		localBroadcastManager.registerReceiver(pushReceiver, intentFilter);
		
	}
	
	
	@Override
	protected void onDestroy() {
		
		localBroadcastManager.unregisterReceiver(pushReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Reset first so the flag reflects only this pause; during a configuration change the
		// fragment is not hidden.
		pausedWithFragment = false;
		if (!isChangingConfigurations() && currentFragment != null) {
			currentFragment.onHide();
			pausedWithFragment = true;
		}
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results go to the current fragment instead of the framework whenever one
		// exists.
		if (currentFragment != null) {
			currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Window focus is passed to the fragment as its loading state.
		if (currentFragment != null) currentFragment.onLoadingChanged(hasFocus);
	}
	
}
