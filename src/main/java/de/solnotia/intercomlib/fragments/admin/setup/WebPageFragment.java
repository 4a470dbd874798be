/*
 * Displays one setup page's URL in a WebViewIntercepted and tracks whether the user has seen all
 * of it. fitsScreen starts false. It becomes true when the content fits the view height, when the
 * listener reports the bottom was reached, or when scrollToBottom runs. No code sets it back to
 * false. SetupPagerFragment calls checkFitsScreen before allowing the next step and calls
 * scrollToBottom when the page does not fit. The web view is found and loaded in a runnable posted
 * from onResume, so webView is null until that runs.
 */
package de.solnotia.intercomlib.fragments.admin.setup;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.admin.AdminFragment;
import de.solnotia.intercomlib.view.OnBottomReachedListener;
import de.solnotia.intercomlib.view.WebViewIntercepted;

public final class WebPageFragment extends AdminFragment {
    
    /**
     * Null until the runnable posted in onResume has run.
     */
    WebViewIntercepted webView;
    /**
     * Once set to true, it skips all further measuring.
     */
    boolean fitsScreen = false;
    /**
     * Must be set before the fragment resumes, because it is loaded in onResume.
     */
    String url;

    // ////////////////////////////////////////////////////////////////////////
    //
    //
    // GETTERS AND SETTERS
    //
    //
    // ////////////////////////////////////////////////////////////////////////

    public final void setUrl(final String url) {
        this.url = url;
    }

    /***
     * Determines whether the webview page
     * already fits the screen/webview height.
     * @return page fits screen
     */
    public final boolean checkFitsScreen() {

        // Returns the stored flag without measuring if the page is already marked seen or the web
        // view does not exist yet.
        if (fitsScreen || webView == null) {
            return fitsScreen;
        }

        // Content height times the zoom scale gives on-screen pixels. For example, 800 at scale
        // 2.0 gives 1600.
        final int contentHeight = (int) Math.floor(webView.getContentHeight()
                * webView.getScale());

        // A view 1000 pixels tall accepts content up to 1005 pixels, so 1003 still counts as
        // fitting.
        final int viewHeight = webView.getHeight() + 5; /*pixel difference
        is tolerated*/

        fitsScreen = contentHeight <= viewHeight;

        return fitsScreen;

    }

    /***
     * Shows last content of html page
     * via animated scrolling.
     */
    public final void scrollToBottom() {
        // The Handler is created on the calling thread, and the scroll is posted to run after work
        // already queued there.
        final Handler handler = new Handler();

        if (webView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    final int contentHeight = (int)
                            Math.floor(webView.getContentHeight()
                                    * webView.getScale());

                    // Animates scrollY over 1000 ms to the content height minus the view height.
                    // For example, 1600 - 1000 scrolls to 600.
                    ObjectAnimator
                            .ofInt(
                                    webView,
                                    "scrollY",
                                    contentHeight - webView.getHeight())
                            .setDuration(1000).start();

                    // Set as soon as the animation starts, so the next tap on the next button
                    // proceeds.
                    fitsScreen = true;
                }
            });
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    //
    // ABSTRACT IMPLEMENTATIONS
    //
    //
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public final String getTitle() {
        return getString(R.string.setup_title);
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    //
    // LIFECYCLE
    //
    //
    // ////////////////////////////////////////////////////////////////////////

    @Override
    public final View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        setLayoutRes(R.layout.fragment_setup_web_page);

        // The web view is not looked up here but later in onResume.
        view = super.onCreateView(inflater, container, savedInstanceState);

        return view;

    }

    @Override
    public final void onResume() {

        super.onResume();

        // ////////////////////////////////////////////////////////////////////////
        //
        // INIT
        //
        // ////////////////////////////////////////////////////////////////////////

        // set up the web view once the view has been posted

        view.post(new Runnable() {

            @Override
            public void run() {

                try {

                    // Looked up inside the posted runnable, once the view has been laid out. Every
                    // resume sets a new listener and reloads the URL.
                    webView = (WebViewIntercepted)
                            findViewSafe(R.id.setup_web_view);

                    webView.setListener(new OnBottomReachedListener() {
                        @Override
                        public void onBottomReached() {

                            // Reaching the bottom by scrolling counts the same as fitting the
                            // screen.
                            fitsScreen = true;

                        }
                    });

                    // ////////////////////////////////////////////////////////////////////////
                    //
                    // load page
                    //
                    // ////////////////////////////////////////////////////////////////////////

                    webView.loadUrl(url);
                    // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.getSettings().setDisplayZoomControls(false);

                } catch (Exception ex) {
                    // Any failure is printed, and the page stays empty with fitsScreen unchanged.
                    ex.printStackTrace();
                }
            }
        });
    }
}
