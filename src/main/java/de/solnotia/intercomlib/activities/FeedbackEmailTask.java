/*
 * Collects diagnostic data on a background thread and then opens an email chooser with it.
 * doInBackground gathers the keys of detected cameras and one summary line for each sorted
 * intercom; for each intercom it asks the server for that intercom's network mode. onPostExecute
 * runs on the UI thread. It dismisses the progress dialog and then builds either a plain-text SEND
 * intent or an email intent that also carries log text. The email body comes from the owning
 * NetworkDiagnosticsFragment.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;
import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.network.CameraDetector;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Detection;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.logging.Log2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

/**
 * Executed from NetworkDiagnosticsFragment. activity.speedTask is cleared when the email intent is
 * launched, and that can happen only after collection has finished.
 */
final class FeedbackEmailTask extends AsyncTask
{
  /**
   * When true, the email is built with IntercomUtils.createEmailIntent and includes text read from
   * Log2; when false, a plain SEND intent carries only the debug info.
   */
  private boolean attachLogs;
  /**
   * Optional map from Intercom to a label. A label is appended in brackets to that intercom's
   * summary line, and a map with more than one entry also triggers resetContainer after the task
   * ends.
   */
  private Map intercomLabels;
  private List intercomNames;
  private List summaryLines;
  final NetworkDiagnosticsFragment activity;

  public FeedbackEmailTask(NetworkDiagnosticsFragment activity, boolean flag, Map map)
  {
    super();
    intercomNames = new ArrayList();
    summaryLines = new ArrayList();
    this.activity = activity;
    attachLogs = flag;
    intercomLabels = map;
  }

  /**
   * Runs on the worker thread. The returned Boolean is never changed from false, so onPostExecute
   * always takes its email branch.
   */
  private Boolean collectFeedbackData()
  {
    Boolean boolean1 = Boolean.valueOf(false);
    ConcurrentMap addressMap = CameraDetector.getInstance().getAddressMap();
    if (addressMap != null)
    {
      for (Map.Entry entry : (Set<Map.Entry>)addressMap.entrySet())
      {
        // The try sits inside the loop, so an entry whose key fails the Detection cast or getKey
        // call is skipped and the remaining entries are still collected.
        try
        {
          String s = ((Detection)entry.getKey()).getKey();
          intercomNames.add(s);
        }
        catch (Exception exception)
        {
          exception.printStackTrace();
        }
      }
    }
    // the registry's list is reused for the summary lines
    summaryLines = IntercomRegistry.getInstance().getIntercomIds();
    summaryLines.clear();
    for (Intercom intercom : (List<Intercom>)IntercomRegistry.getInstance().getSortedIntercoms())
    {
      try
      {
        String s2;
        // This is a network call for each intercom. An IOException drops only that intercom's line
        // from the summary, and the loop goes on with the next intercom.
        String s = ServerProxy.getInstance().getNetworkMode(activity.getAppContext(), intercom.getUser(), intercom.getPassword(), intercom.isHttpsSupported());
        if (s != null && s.length() > 0)
        {
          // For example, user "door1" with a non-empty mode m becomes "door1(Doorstation-" plus
          // doorstationModeLabel formatted with m, plus ")". An empty or null mode gives just
          // "door1".
          s2 = intercom.getUser() + "(Doorstation-" + activity.getResources().getString(R.string.doorstationModeLabel, new Object[] {
            s
          }) + ")";
        }
        else
        {
          s2 = intercom.getUser();
        }
        // A label is added after any mode suffix, which gives something like "door1(Doorstation-…)
        // [label]".
        if (intercomLabels != null && intercomLabels.containsKey(intercom))
          s2 = s2 + " [" + (String)intercomLabels.get(intercom) + "]";
        summaryLines.add(s2);
      }
      catch (IOException ioexception)
      {
        ioexception.printStackTrace();
      }
    }
    return boolean1;
  }

  @Override
  protected final Object doInBackground(Object aobj[])
  {
    return collectFeedbackData();
  }

  @Override
  protected final void onPostExecute(Object obj)
  {
    Boolean boolean1 = (Boolean)obj;
    // The container is reset only when labels for two or more intercoms were passed in. A null map
    // or a single label leaves it as it is.
    if (intercomLabels != null && intercomLabels.size() > 1)
      activity.resetContainer();
    DialogHelper.dismissDialog();
    if (!boolean1.booleanValue())
    {
      if (!attachLogs)
      {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.EMAIL", activity.getFeedbackRecipients());
        intent.putExtra("android.intent.extra.SUBJECT", activity.getFeedbackSubject());
        intent.putExtra("android.intent.extra.TEXT", activity.buildDebugInfo(intercomNames, summaryLines));
        intent.setType("text/plain");
        activity.startActivity(Intent.createChooser(intent, "Feedback email"));
      }
      else
      {
        String s = activity.buildDebugInfo(intercomNames, summaryLines);
        // The log text is read on the UI thread at this point, not during the background
        // collection.
        String s1 = Log2.readLog("D", 10000).toString();
        activity.startActivity(Intent.createChooser(IntercomUtils.createEmailIntent(activity.context, activity.getFeedbackRecipients(), activity.getFeedbackSubject(), s, s1), "Feedback email"));
      }
      activity.speedTask = null;
    }
  }
}
