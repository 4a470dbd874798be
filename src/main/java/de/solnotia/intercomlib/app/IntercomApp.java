/*
 * Serves as the Application subclass that sets up process-wide services and holds shared static
 * state. onCreate runs these steps in order: it installs the crash reporter when enabled, records
 * the application context while initializing Firebase, and starts the keep-alive service. It then
 * reloads the intercom registry, creates the IntercomSession engine and starts a thread for
 * security provider installation. Camera initialization runs CameraInitTask jobs on a cached
 * thread pool and records each Future by hashed MAC in a concurrent map that the tasks clear
 * themselves. The class also sends push registration through SendPushRegTask while demo mode is
 * off.
 */
package de.solnotia.intercomlib.app;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import de.solnotia.aval.AbstractStream;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.mirrorlink.IntercomSession;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.services.GCMKeepAliveService;
import de.solnotia.logging.Log2;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class IntercomApp extends MultiDexApplication {
  
  
  static final String TAG = IntercomApp.class.getSimpleName();
  /**
   * App Context
   */
  static Context appContext;

  /**
   * App instance
   */
  private static IntercomApp instance;

  private static boolean foreground = false;

  private static boolean pushEnabled = false;


  private static IntercomSession engine = null;

  private com.danikula.videocache.HttpProxyCacheServer controller;

  /**
   * Get the current application context.
   * @return The application context
   */
  public static Context getAppContext() {
    return appContext;
  }

  /**
   * Helper method for getting the Controller.
   * @param ctx The context where the controller is used.
   * @return The Controller
   */
  public static com.danikula.videocache.HttpProxyCacheServer getController(Context ctx) {
    // Requires a context whose application object is this class; the proxy cache server is created
    // on first request and reused afterwards.
    IntercomApp app = (IntercomApp) ctx.getApplicationContext();
    
    if (app.controller == null) {
      app.controller = new com.danikula.videocache.HttpProxyCacheServer(app);
      return app.controller;
    }
    
    return app.controller;
  }
  

  private void startCameraInit(Intercom dev) {

    if (dev == null) {
      return;
    }

    // The submitted task removes its own entry from futures when it ends, so futures holds only
    // cameras whose init may still be running.
    Future<?> inituser = this.executor.submit(new CameraInitTask(this, dev));
    if (dev != null && dev.getHashedMac() != null) {
      this.futures.put(dev.getHashedMac(), inituser);
    }
  }

  private static DemoController config = DemoController.getInstance();

  /**
   * If the engine was never created, the resulting NullPointerException is caught here like any
   * other failure, and no notification appears.
   */
  public static void startCall(String title, String caller, String[] uris, Boolean[] persistent) {
    try {
      engine.showNotification(title, caller, uris, persistent);
    } catch (Exception e) {
      new StringBuilder().append(Log2.prefix()).append(e.getMessage());
    }
  }

  public static synchronized void setForeground(boolean onOff) {
    foreground = onOff;
  }

  public static boolean isPushEnabled() {
    return pushEnabled;
  }
  
  public static void enablePush() {
     pushEnabled = true;
  }
  
  public static void disablePush() {
     pushEnabled = false;
  }

  public static synchronized boolean isForeground() {
    return foreground;
  }

  public static IntercomSession getEngine() {
    return engine;
  }

  /**
   * Both checks are needed: engine stays null when its constructor threw in onCreate.
   */
  public static boolean isEngineReady() {
    return (engine != null && engine.isEstablished());
  }

  ExecutorService executor = Executors.newCachedThreadPool();
  /**
   * Keyed by the device's hashed MAC, so starting init for the same camera twice replaces the
   * stored Future.
   */
  ConcurrentMap<String, Future<?>> futures = new ConcurrentHashMap<>();

  private Thread.UncaughtExceptionHandler crashHandler;
  /**
   * Holds the handler that was installed before CrashReporter; CrashReporter forwards every crash
   * to it.
   */
  Thread.UncaughtExceptionHandler defaultHandler;

 
  /**
   * Submits init tasks for every non-active intercom first and for the active one last. The active
   * intercom is compared by reference to the registry's own instance.
   */
  public final void initCameras() {
    final Intercom activeIntercom = IntercomRegistry.getInstance().getActiveIntercom(true);
    final List<Intercom> intercoms = IntercomRegistry.getInstance().getSortedIntercoms();
    for (final Intercom currentIntercom : intercoms) {
      if (activeIntercom == null || currentIntercom != activeIntercom) {
        startCameraInit(currentIntercom);
      }
    }
    if (activeIntercom != null) {
      startCameraInit(activeIntercom);
    }
  }

 
  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    AbstractStream.setAgentName(IntercomUtils.buildUserAgent(this));

    if (getResources().getBoolean(R.bool.crash_reporting)) {
      // The previous handler is saved before the replacement is installed, so CrashReporter always
      // has something to forward to.
      defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      crashHandler = new CrashReporter(this);
      Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }


    // appContext is assigned inside this call, so code that reads IntercomApp.appContext or
    // getAppContext(), such as InstallationId, must not run before this point.
    FirebaseApp.initializeApp(appContext = getApplicationContext());
    // Keeps the push connection alive with its heartbeats.
    startService(new Intent(this, GCMKeepAliveService.class));
   
    IntercomRegistry.getInstance().reloadIntercoms(getApplicationContext());

    try {
      // A failure here is swallowed and leaves engine null, which isEngineReady and startCall have
      // to tolerate.
      engine = new IntercomSession(getPackageName(), appContext, (AudioManager) getSystemService(AUDIO_SERVICE));
    } catch (Exception ex) {
      new StringBuilder().append(Log2.prefix()).append(ex.getMessage());
    }


    final Context ctx = getApplicationContext();
    new Thread(new PlayServicesInitTask(this, ctx)).start();
  }

  public final void sendPushRegistration() {
    new StringBuilder("isActive:").append(config.isDemoActive());

    // In demo mode no registration is sent at all.
    if (!config.isDemoActive()) {
      try {
        final URL pushreg = IntercomUtils.buildPushUrl(getApplicationContext(), IntercomRegistry.getInstance().getSortedIntercoms());
        new StringBuilder("PUSHREG URL: ").append(pushreg);
        // The request runs on the AsyncTask's background thread; the catch above covers only
        // building the URL and starting the task.
        new SendPushRegTask(this).execute(new URL[] {pushreg});
      } catch  (Exception e) {
        Log.w(TAG, "SendPushreg. MalformedURL: " + e);
      }
    }
  }

}
