/*
 * A FragmentTabHost that lets an optional Validator veto tab switches. A switch goes through only
 * when no guard is set or validate() returns true. Otherwise the current tab stays selected.
 */
package de.solnotia.intercomlib.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

public class CustomTabHost extends FragmentTabHost {

    protected Validator tabChangeGuard;

    @SuppressWarnings("UnusedDeclaration")
    public CustomTabHost (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentTab (int i) {
        if (tabChangeGuard == null || tabChangeGuard.validate()) {
            getCurrentTab();
            super.setCurrentTab(i);
        }
    }
}
