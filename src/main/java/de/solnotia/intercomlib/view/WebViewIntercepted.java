/*
 * WebView that tells a listener when a scroll brings the viewport within 5 pixels of the end of
 * the zoomed page content.
 */
package de.solnotia.intercomlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewIntercepted extends WebView {
    private OnBottomReachedListener listener;

    public WebViewIntercepted(Context context) {
        super(context);
    }

    public WebViewIntercepted(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewIntercepted(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebViewIntercepted(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public final void setListener(OnBottomReachedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scaling by the zoom factor puts the content height in the same pixels as scrollY and
        // getHeight, e.g. 1000 at scale 1.5 gives 1500.
        int height = (int) Math.floor(this.getContentHeight() * this.getScale());

        if (listener != null)
            if (height - this.getScrollY() <= this.getHeight() + 5)
                listener.onBottomReached();

        super.onScrollChanged(l, t, oldl, oldt);
    }
}
