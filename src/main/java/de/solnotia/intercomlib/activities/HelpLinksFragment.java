package de.solnotia.intercomlib.activities;

import android.content.Intent;
import android.net.Uri;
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

/**
 * Shows brand-specific help text and two links whose targets depend on the current brand.
 */
public final class HelpLinksFragment extends BaseFragment2
{

  public HelpLinksFragment()
  {
  }

  public final void openUrl(String s)
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    if (!s.startsWith("http://") && !s.startsWith("https://"))
      s = "http://" + s;
    intent.setData(Uri.parse(s));
    startActivity(intent);
  }

  @Override
  public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
  {
    setLayoutRes(LayoutRes.fragmentHelpLinks);
    super.onCreateView(layoutinflater, viewgroup, bundle);
    TextView textview = (TextView)findViewSafe(IdRes.helpLinksInfo);
    int i = StringRes.helpLinksInfo;
    // The defaults are set first. Only the first matching brand check overrides all three values.
    secondUrl = getString(StringRes.helpSecondUrl);
    firstUrl = getString(StringRes.helpFirstUrl);
    if (IntercomUtils.isMyIntercomBrandNow())
    {
      secondUrl = getString(StringRes.helpSecondUrlMyIntercom);
      firstUrl = getString(StringRes.helpFirstUrlMyIntercom);
      i = StringRes.helpLinksInfoMyIntercom;
    }
    else
    if (IntercomUtils.isIndoorStationBrandNow())
    {
      secondUrl = getString(StringRes.helpSecondUrlIndoorStation);
      firstUrl = getString(StringRes.helpFirstUrlIndoorStation);
      i = StringRes.helpLinksInfoIndoorStation;
    }
    else
    if (IntercomUtils.isAlternateBrandNow())
    {
      secondUrl = getString(StringRes.helpSecondUrlAlternate);
      firstUrl = getString(StringRes.helpFirstUrlAlternate);
      i = StringRes.helpLinksInfoAlternate;
    }
    textview.setText(i);
    findViewSafe(IdRes.helpFirstLink).setOnClickListener(new FirstLinkClickListener(this));
    findViewSafe(IdRes.helpSecondLink).setOnClickListener(new SecondLinkClickListener(this));
    return view;
  }

  /**
   * The link listeners read these when clicked, so they see the values set in onCreateView.
   */
  String firstUrl;
  String secondUrl;
}
