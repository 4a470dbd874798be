/*
 * One page of the six-page video pager. Each page plays a video from the URL returned by the
 * controller's getProxyUrl, shows a text that scrolls by itself after a delay, and has previous
 * and next buttons that call back into the hosting ViewPagerFragment. Fragments are cached in a
 * static list keyed by page number, so forPage returns the same fragment for a page until the list
 * is cleared or reset. Page 0 starts its video when its view is created. Other pages start only
 * when PageChangeListener calls showPage, and pauseVideo hides the video again when the page is
 * left.
 */
package de.solnotia.intercomlib.activities;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.view.AspectRatioVideoView;
import de.solnotia.intercomlib.view.MediaPlayerControls;

import java.util.ArrayList;
import java.util.Iterator;

public final class VideoPageFragment extends BaseFragment2 implements VideoPage {

    /**
     * Set by VideoPreparedListener3 once the video is prepared and null until then;
     * FullscreenClickHandler checks it before reading the position.
     */
    public MediaPlayer mediaPlayer;
    String url;
    int page;
    ViewPagerFragment host;
    ProgressBar progressBar;
    ScrollView scrollView;
    TextView textView;
    private String text;
    /**
     * Shared by all pages. It is null before the first forPage and after resetInstances, and empty
     * after clearInstances.
     */
    private static ArrayList instances;
    private AspectRatioVideoView videoView;
    private Button prevButton;
    private Button nextButton;
    MediaPlayerControls controls;

    /**
     * Factory-method that creates a new VideoPageFragment for a given page/url.
     * @param page the page number, starting from zero
     * @param url the url which has to be played on this page
     * @param text the text which has to be shown on this page
     * @param host the fragment hosting the pager
     * @return a VideoPageFragment instance
     */
    public static VideoPageFragment forPage(final int page, final String url, final String text, final ViewPagerFragment host) {
        // Created lazily so that resetInstances can drop the whole list by setting it to null.
        if (instances == null) {
            instances = new ArrayList();
        }

        VideoPageFragment result = null;
        // Linear search by page number. A cached fragment keeps its original url, text and host,
        // even if different values are passed now.
        for (Iterator i = instances.iterator(); i.hasNext();) {
            VideoPageFragment vpf = (VideoPageFragment) i.next();
            if (vpf.page == page) {
                result = vpf;
                break;
            }
        }

        if (result == null) {
            VideoPageFragment vpf = new VideoPageFragment();
            vpf.url = url;
            vpf.text = text;
            vpf.page = page;
            vpf.host = host;
            instances.add(vpf);
            result = vpf;
        }

        return result;
    }

    /**
     * Returns the live list itself, which is null until forPage first runs or after
     * resetInstances.
     */
    public static ArrayList getInstances() {
        return instances;
    }

    /**
     * Empties the list but leaves it non-null; resetInstances is the method that sets it back to
     * null.
     */
    public static void clearInstances() {
        if (instances != null) {
            instances.clear();
        }
    }

    public static void resetInstances() {
        instances = null;
    }

    private void setupVideo() {
        // The video path is the result of getProxyUrl, not url itself.
        final String cachedURL = IntercomApp.getController(context).getProxyUrl(url);

        videoView.setVideoPath(cachedURL);
        // progressBar is null until onCreateView has run. Otherwise it stays visible until
        // VideoPreparedListener3 hides it.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Once the video is prepared, the listener mutes it, connects the controls and starts
        // playback.
        videoView.setOnPreparedListener(new VideoPreparedListener3(this));

        videoView.setVisibility(View.VISIBLE);
    }

    private void scheduleScroll() {
        // A Handler bound to the calling thread runs ScrollRunnable after 1500 ms, and that
        // runnable then scrolls for 2000 ms.
        final Handler scrollHandler = new Handler();
        scrollHandler.postDelayed(new ScrollRunnable(this), 1500);
    }

    public final void seekTo(final int p) {
        new StringBuilder("Page: ").append(page);
        // Does nothing before onCreateView has assigned videoView.
        if (videoView != null) {
            videoView.seekTo(p);
        }
    }

    public final void pauseVideo() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }

            // Rewinds to 100 ms and hides the view, so the next showPage has to call setupVideo
            // again to reload and show it.
            videoView.seekTo(100);
            videoView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void showPage() {
        setupVideo();
        scheduleScroll();
    }

    public final MediaPlayerControls getControls() {
        return controls;
    }

    @SuppressLint("NewApi")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is set before super.onCreateView, and the findViewSafe lookups come after it;
        // the method returns the base class's view field.
        setLayoutRes(R.layout.videoPage);
        super.onCreateView(inflater, container, savedInstanceState);

        videoView = (AspectRatioVideoView) findViewSafe(R.id.videoView);
        progressBar = (ProgressBar) findViewSafe(R.id.videoProgress);
        nextButton = (Button) findViewSafe(R.id.nextButton);
        prevButton = (Button) findViewSafe(R.id.prevButton);
        controls = (MediaPlayerControls) findViewSafe(R.id.mediaControls);
        controls.setActivity(getActivity());
        controls.setNavigationEnabled(false);
        controls.setPlayStateListener(new FullscreenClickHandler(this));

        // The screen width in pixels becomes the video view's aspect width.
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);
        final int width = point.x;

        videoView.setAspectWidth(width);
        // Stays hidden until setupVideo makes it visible.
        videoView.setVisibility(View.INVISIBLE);

        controls.setVideoView(videoView);

        // ViewPager does not call onPageSelected for the initial item, so page 0 starts its video
        // and scroll here.
        if (page == 0) {
            setupVideo();
            scheduleScroll();
        }
        // Page 5 is the last of the adapter's six pages. From there, ViewPagerFragment.next opens
        // the admin login instead of advancing, so the next button gets the last-page label.
        if (page == 5) {
            nextButton.setText(ResourceStrings.getResourceString((R.string.last_page_button)));
        }
        // The first page has nothing before it, so its previous button is hidden.
        if (page == 0) {
            prevButton.setVisibility(View.INVISIBLE);
        }

        scrollView = (ScrollView) findViewSafe(R.id.scrollView);
        textView = (TextView) findViewSafe(R.id.pageText);
        textView.setText(text);

        if (findViewSafe(R.id.prevButton) != null) {
            findViewSafe(R.id.prevButton).setOnClickListener(new PrevClickListener(this));
        }
        if (findViewSafe(R.id.nextButton) != null) {
            findViewSafe(R.id.nextButton).setOnClickListener(new NextClickListener2(this));
        }

        return view;
    }

    @Override
    public final void onDestroyView() {
       super.onDestroyView();
    }
}
