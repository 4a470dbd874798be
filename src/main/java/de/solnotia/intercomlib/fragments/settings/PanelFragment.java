/*
 * Inflates a layout that holds a web view and loads the address from the news_url string resource
 * into it; the title is set from a string resource each time the screen shows.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.BaseFragment2;

/**
 * The news panel opened from the settings screen: shows the news page in a web view.
 */
public final class PanelFragment extends BaseFragment2 {

    @Override
    public final void onShow() {
        super.onShow();
        setTitleRes(R.string.news_title);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before the base inflation, which fills view and makes findViewSafe work.
        setLayoutRes(R.layout.fragment_panel);
        super.onCreateView(inflater, container, savedInstanceState);
        ((WebView) findViewSafe(R.id.panel_web_view)).loadUrl(getString(R.string.news_url));
        return view;
    }
}
