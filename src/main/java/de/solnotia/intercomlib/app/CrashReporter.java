/*
 * Acts as the process-wide uncaught-exception handler: it tags each crash with an ID, sends a
 * diagnostic report to ErrorLogService and then passes the crash on. The ID is the current time in
 * milliseconds, a dash and a random number. That ID is written into both the rethrown Throwable's
 * message and the report. The handler always finishes by calling the app's saved default handler,
 * so normal crash handling still happens.
 */
package de.solnotia.intercomlib.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.utils.CpuInfo;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.services.ErrorLogService;
import de.solnotia.logging.Log2;

import java.util.ArrayList;
import java.util.List;

final class CrashReporter implements Thread.UncaughtExceptionHandler {
	final IntercomApp app;
  
  CrashReporter(IntercomApp app) {
		this.app = app;
	}

  @Override
	public final void uncaughtException(final Thread thread,
      final Throwable throwable) {
    // Each exception thrown while building the report is swallowed, so a broken report never stops
    // the crash from reaching defaultHandler.
    String issue = "";SharedPreferences prefs;Throwable modEx;
    try {
      final long now = System.currentTimeMillis();

      issue = now + "-" + IntercomUtils.randomId(1, 10000);
      // Keeps the original cause and stack trace but puts the Crash-ID in front of the message, so
      // the crash logged by the default handler can be matched to the report sent.
      modEx = new Throwable("Crash-ID " + issue + ":" + "\n" + throwable.getMessage(), throwable.getCause());
      modEx.setStackTrace(throwable.getStackTrace());
    } catch (Exception nestedEx) {
      modEx = throwable;
      this.app.defaultHandler.uncaughtException(thread, modEx);
      return;
    }

    try {
      modEx.printStackTrace();

      final List<Intercom> devices = IntercomRegistry.getInstance().getSortedIntercoms();
      final List<String> addedNames = new ArrayList<String>();

      for (Intercom device : devices) {
        addedNames.add(device.getUser());
      }

      final StringBuilder mailText = new StringBuilder();
      mailText.append("Crash-ID " + issue).append(":\n");
      mailText.append("\nDevice Version: " + IntercomUtils.getDeviceModel());
      mailText.append("\n" + IntercomUtils.getDeviceDescription(this.app.getApplicationContext()));
      mailText.append("\nOS Version: " + IntercomUtils.getAndroidVersionString());
      mailText.append("\nDevice cores: " + CpuInfo.countCpuCores());
      mailText.append("\nDevice clock frequency: " + CpuInfo.readMaxFrequency());
      mailText.append("\nDevice added: " + GeneralUtils.joinWithComma(addedNames));
      prefs = this.app.getSharedPreferences(IntercomRegistry.class.getName(), Context.MODE_PRIVATE);
      final String token = prefs.getString("pushKey", "No Token");
      // Shows only the first and last six characters of the push token. The default "No Token" (8
      // characters) becomes "No Tok... Token". A token shorter than six characters throws here, so
      // no report is sent.
      mailText.append("\nPush-Token: " + token.substring(0, 6) + "..."
          + token.substring(token.length() - 6, token.length()));
      mailText.append("\nUser-Agent: " + IntercomUtils.buildUserAgent(this.app.getApplicationContext()));
      mailText.append("\n\n");
      final String buffer = Log2.dump("D", 10000).toString();
      mailText.append(buffer);
      final Intent logcollect = new Intent(this.app, ErrorLogService.class);
      // The whole report travels to ErrorLogService as UTF-8 bytes in the "crashData" extra.
      logcollect.putExtra("crashData", mailText.toString().getBytes("UTF-8"));
      this.app.startService(logcollect);
    } catch (Exception e) { //NOPMD
    }

    this.app.defaultHandler.uncaughtException(thread, modEx);
  }
}
