/*
 * Shows a message screen with a headline, body text and one action button, all supplied by
 * setContent before the view is created. The title goes to the host through setTitle2 on each
 * resume, so it is restored whenever the screen comes back.
 */
package de.solnotia.intercomlib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.solnotia.intercomlib.R;

public final class MessageFragment extends BaseFragment2 {
    private String title;
    private String headline;
    private String subtitle;
    private String actionLabel;
    private View.OnClickListener actionListener;

    /**
     * Only stores the values; the texts and listener take effect at the next onCreateView and the
     * title at the next onResume.
     */
    public final void setContent(String title2, String headline2, String subtitle2,
                                 String actionLabel2, View.OnClickListener listener) {
        title = title2;
        headline = headline2;
        subtitle = subtitle2;
        actionLabel = actionLabel2;
        actionListener = listener;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutRes(R.layout.aw);
        super.onCreateView(inflater, container, savedInstanceState);
        TextView headlineText = (TextView) findViewSafe(R.id.hc);
        TextView infoText = (TextView) findViewSafe(R.id.hb);
        Button actionButton = (Button) findViewSafe(R.id.ha);
        headlineText.setText(headline);
        infoText.setText(subtitle);
        actionButton.setText(actionLabel);
        actionButton.setOnClickListener(actionListener);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        setTitle2(title);
    }
}
