package de.solnotia.intercomlib.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.solnotia.intercomlib.IdRes;
import de.solnotia.intercomlib.LayoutRes;
import de.solnotia.intercomlib.StringRes;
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
    setLayoutRes(LayoutRes.fragmentAbout);
    super.onCreateView(layoutinflater, viewgroup, bundle);
    ((TextView)findViewSafe(IdRes.aboutDeviceDescription)).setText(IntercomUtils.getDeviceDescription(getAppContext()));
    // The title is replaced only for the light-theme brand. Otherwise the layout's own title
    // stays.
    if (IntercomUtils.isLightThemeBrandNow())
      ((TextView)findViewSafe(IdRes.aboutTitle)).setText(getText(StringRes.aboutTitleLightTheme));
    ((TextView)findViewSafe(IdRes.aboutCopyright)).setText(IntercomUtils.getCopyrightText(getAppContext()));
    TextView textview = (TextView)findViewSafe(IdRes.aboutInfo);
    // Default info text. The brand checks run in order MyIntercom, IndoorStation, Alternate, and
    // the first match wins.
    int i = StringRes.aboutInfo;
    if (IntercomUtils.isMyIntercomBrandNow())
      i = StringRes.aboutInfoMyIntercom;
    else
    if (IntercomUtils.isIndoorStationBrandNow())
      i = StringRes.aboutInfoIndoorStation;
    else
    if (IntercomUtils.isAlternateBrandNow())
      i = StringRes.aboutInfoAlternate;
    textview.setText(getString(i));
    findViewSafe(IdRes.aboutHelpButton).setOnClickListener(new OpenHelpClickListener(this));
    findViewSafe(IdRes.aboutFeedbackButton).setOnClickListener(new OpenFeedbackClickListener(this));
    return view;
  }
}
