/*
 * Shows a brand-specific help text and two link buttons. onCreateView first stores the default
 * URLs and then overwrites them with the URLs for the current brand. The two link listeners later
 * read firstUrl and secondUrl and pass them to openUrl, which opens them in a VIEW intent.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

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
    setLayoutRes(R.layout.fragmentHelpLinks);
    super.onCreateView(layoutinflater, viewgroup, bundle);
    TextView textview = (TextView)findViewSafe(R.id.helpLinksInfo);
    int i = R.string.helpLinksInfo;
    // The defaults are loaded first so that a brand matching none of the three checks still has
    // both URLs set. The branch order gives reseller priority over indoor station, and indoor
    // station priority over primary.
    secondUrl = getString(R.string.helpSecondUrl);
    firstUrl = getString(R.string.helpFirstUrl);
    if (IntercomUtils.isResellerBrandNow())
    {
      secondUrl = getString(R.string.helpSecondUrlMyIntercom);
      firstUrl = getString(R.string.helpFirstUrlMyIntercom);
      i = R.string.helpLinksInfoMyIntercom;
    }
    else
    if (IntercomUtils.isIndoorStationBrandNow())
    {
      secondUrl = getString(R.string.helpSecondUrlIndoorStation);
      firstUrl = getString(R.string.helpFirstUrlIndoorStation);
      i = R.string.helpLinksInfoIndoorStation;
    }
    else
    if (IntercomUtils.isPrimaryBrandNow())
    {
      secondUrl = getString(R.string.helpSecondUrlAlternate);
      firstUrl = getString(R.string.helpFirstUrlAlternate);
      i = R.string.helpLinksInfoAlternate;
    }
    textview.setText(i);
    findViewSafe(R.id.helpFirstLink).setOnClickListener(new FirstLinkClickListener(this));
    findViewSafe(R.id.helpSecondLink).setOnClickListener(new SecondLinkClickListener(this));
    return view;
  }

  /**
   * Both fields are null until onCreateView has run. The link listeners attached there read them
   * on click.
   */
  String firstUrl;
  String secondUrl;
}
