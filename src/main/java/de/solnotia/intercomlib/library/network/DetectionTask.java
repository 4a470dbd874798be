/*
 * Runnable submitted by CameraDetector that runs one UDP discovery pass, delivering results to the
 * detector's DetectionListener, and clears the detector's future and running flag when the pass
 * ends.
 */
package de.solnotia.intercomlib.library.network;

import android.content.Context;

import de.solnotia.aval.discovery.UdpDiscovery;

import java.io.IOException;

final class DetectionTask
    implements Runnable
{
	final CameraDetector detectorRef;
	final Context context;

    DetectionTask(CameraDetector wrapper, Context ctx)
    {
    	detectorRef = wrapper;
    	context = ctx;
    }

    @Override
    public final void run()
    {
        detectorRef.running = true;
        Thread.currentThread().setName("Camera UDP Broadcast");
        try
        {
            long startTime = System.currentTimeMillis();
            UdpDiscovery.discover(context, detectorRef.listener);
        }
        catch(IOException _ex)
        {
        }
        catch (IllegalAccessException _ex) {
		} finally {
            // Placed in finally so that after a failed or finished pass, startDetection can submit
            // a new task.
            detectorRef.detectorFuture = null;
            detectorRef.running = false;
        }
    }

}
