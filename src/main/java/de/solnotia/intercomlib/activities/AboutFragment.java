package de.solnotia.intercomlib.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

public final class AboutFragment extends BaseFragment2
{

  public AboutFragment()
  {
  }

  @Override
  public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
  {
    // The layout resource has to be set before super.onCreateView runs, because the base class
    // inflates whatever resource is set at that moment, and findViewSafe can only find views after
    // that.
    setLayoutRes(R.layout.fragmentAbout);
    super.onCreateView(layoutinflater, viewgroup, bundle);
    ((TextView)findViewSafe(R.id.aboutDeviceDescription)).setText(IntercomUtils.getDeviceDescription(getAppContext()));
    // Only the primary brand replaces the default title; every other brand keeps the title from
    // the layout.
    if (IntercomUtils.isPrimaryBrandNow())
      ((TextView)findViewSafe(R.id.aboutTitle)).setText(getText(R.string.aboutTitleLightTheme));
    ((TextView)findViewSafe(R.id.aboutCopyright)).setText(IntercomUtils.getCopyrightText(getAppContext()));
    TextView textview = (TextView)findViewSafe(R.id.aboutInfo);
    // The default info text is used when none of the three brand checks match. The checks run in
    // order, so if more than one were true, the reseller text would win over the indoor-station
    // text, which would win over the alternate text.
    int i = R.string.aboutInfo;
    if (IntercomUtils.isResellerBrandNow())
      i = R.string.aboutInfoMyIntercom;
    else
    if (IntercomUtils.isIndoorStationBrandNow())
      i = R.string.aboutInfoIndoorStation;
    else
    if (IntercomUtils.isPrimaryBrandNow())
      i = R.string.aboutInfoAlternate;
    textview.setText(getString(i));
    findViewSafe(R.id.aboutHelpButton).setOnClickListener(new OpenHelpClickListener(this));
    findViewSafe(R.id.aboutFeedbackButton).setOnClickListener(new OpenFeedbackClickListener(this));
    return view;
  }
}
