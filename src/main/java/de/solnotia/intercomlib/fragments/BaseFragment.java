/*
 * Base for the library's screens: it inflates a layout chosen by the subclass, finds shared chrome
 * views in the hosting activity and resets them, and forwards navigation and title calls to a
 * MainContainerActivity host. Subclasses call setLayoutRes before super.onCreateView, since
 * inflation uses layoutRes. onActivityCreated and onResume together make onShow run once each time
 * the screen appears, and onShow posts a ShowContextRunnable that initializes the host activity
 * class with the application context. The animating flag is cleared by AnimationEndListener when a
 * transition animation ends.
 */
package de.solnotia.intercomlib.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

public class BaseFragment extends Fragment {
    private static final String TAG = "a";
    /**
     * Set only when the hosting activity is a MainContainerActivity and null otherwise; the
     * navigation helpers below call it without a check.
     */
    public MainContainerActivity container;
    /**
     * Inflated once and kept, so later onCreateView calls on this retained instance return the
     * same view instead of inflating again.
     */
    public View view;
    public Context context;
    /**
     * True when the last onCreateView received a saved-state bundle; onHide resets it to false.
     */
    public boolean hasSavedState;
    protected View footerView;
    protected View actionView;
    protected View extraView;
    /**
     * Set by onActivityCreated so the onResume that follows does not call onShow a second time;
     * onResume clears it again.
     */
    protected boolean created;
    protected TextView titleText;
    protected TextView subtitleText;
    protected View loadingView;
    protected View toolbarView;
    protected Intent intent;
    /**
     * Layout that onCreateView inflates; subclasses must set it through setLayoutRes before
     * calling super.onCreateView.
     */
    protected int layoutRes;
    protected boolean active;
    protected boolean animating;

    public BaseFragment() {
        // This is to avoid recreation of the fragment as much as possible
        setRetainInstance(true);
    }

    /**
     * Falls back to the current activity when no context was set, then returns that context's
     * application context.
     */
    public final Context getAppContext() {
        if (this.context == null) {
            this.context = getActivity();
        }
        return this.context.getApplicationContext();
    }

    public final void closeContainer() {
        container.popToRoot();
    }

    /**
     * Returns the host's title, or an empty string when there is no MainContainerActivity host.
     */
    public final String getTitleString() {
        if (container != null) {
            return container.getTitle().toString();
        } else {
            return "";
        }
    }

    public final boolean isAnimating() {
        return animating;
    }

    public boolean canGoBack() {
        return false;
    }

    /**
     * Reports false when there is no MainContainerActivity host.
     */
    protected final boolean isChangingConfig() {
        if (container != null) {
            return container.isChangingConfigurations();
        } else {
            return false;
        }
    }

    public final View getContentView() {
        return view;
    }

    public void onConfigChanged(Configuration newConfig) {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public final void pushFragment(Fragment fragment) {
        container.showFragment(fragment);
    }

    public void onNewIntent(Intent intent) {
    }

    public final void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Does nothing until onCreateView has found the activity's title view; the text is always set
     * bold.
     */
    protected final void setTitleText(String title) {
        if (titleText != null) {
            titleText.setTypeface(null, Typeface.BOLD);
            titleText.setText(title);
        }
    }

    /**
     * Sends the title to the host activity; list subclasses override this to hold the title until
     * their view is created.
     */
    public void setTitle2(String title) {
        container.setTitle(title);
    }

    public boolean onItemAction(int id) {
        return true;
    }

    /**
     * Marks the fragment active, hides the loading view and posts the context setup onto the
     * view's message queue so it runs later; the view must already be inflated.
     */
    public void onShow() {
        active = true;
        showLoading(false);
        view.post(new ShowContextRunnable(this));
    }

    protected final void setLayoutRes(int id) {
        layoutRes = id;
    }

    /**
     * Clears the active and saved-state flags and hides the soft keyboard for this fragment's
     * window, but only when both activity and view exist.
     */
    public void onHide() {
        active = false;
        hasSavedState = false;
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getView() != null) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }

    public void setToolbarMode(int id) {
        container.selectTabNow(id);
    }

    public void onLoadingChanged(boolean loading) {
    }

    public boolean onRetryAction(int action) {
        return true;
    }

    /**
     * Resolves the string through context, which onCreateView sets, so call it only once the view
     * has been created.
     */
    protected final void setTitleRes(int id) {
        setTitle2(context.getString(id));
    }

    public Intent getIntent() {
        return intent;
    }

    public void resetContainer() {
        container.popBackStack((String)null, -1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First call of onShow for a new view; the created flag keeps the next onResume from
        // repeating it.
        onShow();
        created = true;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returning null when there is no context or no animation resource leaves the transition
        // to the framework's default handling.
        if (context != null && nextAnim != 0) {
            Animation anim = AnimationUtils.loadAnimation(this.context, nextAnim);
            anim.setAnimationListener(new AnimationEndListener(this));
            return anim;
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        hasSavedState = savedInstanceState != null;
        context = getActivity();
        // With a retained instance the fragment can outlive its view hierarchy, so inflation
        // happens only the first time.
        if (view == null) {
            view = inflater.inflate(layoutRes, container, false);
        }
        if (getActivity() instanceof MainContainerActivity) {
            this.container = (MainContainerActivity) getActivity();
        }
        // These chrome views belong to the activity, not to this fragment's layout, so each may be
        // null in hosts that lack them; every later use checks for null.
        toolbarView = getActivity().findViewById(R.id.y);
        loadingView = getActivity().findViewById(R.id.w);
        footerView = getActivity().findViewById(R.id.A);
        titleText = (TextView) getActivity().findViewById(R.id.x);
        subtitleText = (TextView) getActivity().findViewById(R.id.v);
        actionView = getActivity().findViewById(R.id.n);
        extraView = getActivity().findViewById(R.id.z);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
        if (subtitleText != null) {
            // The subtitle is hidden when the option is enabled and shown otherwise.
            if (IntercomUtils.isOptionEnabled()) {
                subtitleText.setVisibility(View.GONE);
            } else {
                subtitleText.setVisibility(View.VISIBLE);
            }
        }
        if (actionView != null) {
            actionView.setVisibility(View.GONE);
        }
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
        if (toolbarView != null) {
            // The toolbar hides only when the option is enabled and the device is in landscape;
            // with the option on in portrait it stays visible.
            if (IntercomUtils.isOptionEnabled() && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                toolbarView.setVisibility(View.GONE);
            } else {
                toolbarView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips onShow on the resume that directly follows onActivityCreated, which already called
        // it; each later resume calls onShow.
        if (!created) {
            onShow();
        }
        created = false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The flag is set before the start so it is already in place when the result comes back.
        MainContainerActivity.markReturningFromSubActivity();
        super.startActivityForResult(intent, requestCode);
    }

    protected final void showLoading(boolean show) {
        if (loadingView != null) {
            // Shows the loading view and puts the loading string into the title only when asked to
            // and the option is enabled; every other combination hides the view.
            if (show && IntercomUtils.isOptionEnabled()) {
                loadingView.setVisibility(View.VISIBLE);
                setTitleText(getString(R.string.dU));
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Searches only this fragment's inflated view and returns null before onCreateView has run.
     */
    public final View findViewSafe(int id) {
        if (view != null) {
            return view.findViewById(id);
        }
        return null;
    }
}
