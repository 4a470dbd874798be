/*
 * Calls CameraDetector.startDetection with the activity every 10 seconds until the thread is
 * interrupted. An interrupt during sleep throws, and that ends the loop through the catch block.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.network.CameraDetector;

final class PeriodicRefreshThread extends Thread {
  final MainContainerActivity activity;

  PeriodicRefreshThread(MainContainerActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void run() {
    try {
      while (!Thread.currentThread().isInterrupted()) {
        CameraDetector.getInstance().startDetection(this.activity);
        Thread.currentThread();
        Thread.sleep(10000L);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
