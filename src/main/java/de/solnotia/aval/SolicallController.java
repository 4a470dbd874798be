/*
 * Wraps a native echo canceller whose library is loaded in the static block. Microphone frames
 * pass through processMic and incoming speaker frames through processSpeaker. pendingFrames rises
 * with each mic frame and falls with each speaker frame, and validateFrames keeps the two in step
 * using the listener's buffer level, either feeding silent speaker frames or draining the buffer.
 * The running flag and its lock are static, so every instance shares one engine state, and start
 * must run with enabled set before frames are processed.
 */
package de.solnotia.aval;

import de.solnotia.debug.Trace;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Echo cancellation for speaker and microphone frames through the native
 * SoliCall library.
 */
public class SolicallController
{
	private static final String TAG = SolicallController.class.getSimpleName();

	/**
	 * Changed only under runningLock; because it is static, one instance's stop terminates the
	 * engine for all instances.
	 */
	private static Boolean running = false;
	private static final Object runningLock = new Object();

	protected static short[] speakerBuffer = null;
	/**
	 * Mic frames minus speaker frames since startSolicall last reset it.
	 */
	private int pendingFrames = 0;
	private boolean enabled = false;
	
	
	private SessionControl listener;

	static {
		new StringBuilder().append(Trace.location()).append("pre load running= ").append(running);
		System.loadLibrary("doorbird_solicall");
		new StringBuilder().append(Trace.location()).append("post load running= ").append(running);
	}

	public SolicallController(){
		
	}
	
	
	public SolicallController(boolean enabled)
	{
		this();
		this.enabled = enabled;
	}


	private int getFrameCount()
	{
		return listener != null ? listener.getBufferLevel() : 0;	
	}
	
	private void flushFrames()
	{
		if(listener != null)
		{
			listener.stop();
		}
		
	}


	
	private void startSolicall()
	{
		if( ! enabled )
			return;
		
		pendingFrames = 0;
		
		synchronized (runningLock)
		{
			// The native package is initialised only when not already running; a 0 result from
			// either init returns early and leaves running false.
			if( ! running )
			{
				int nbThreads = getThreadCount();
				if( SoliCallPackageInit( nbThreads ) == 0 ) {
					return;
				}
				
				if( SoliCallInitChannels() == 0 )
				{
					new StringBuilder().append(new Throwable().getStackTrace()[0].toString())
							.append(": solicall channels could not be inialized");
					return;
				}
			}
			running = true;
		}
	}
	
	/**
	 * When mic frames lead by more than 2 and the listener has nothing buffered, one silent
	 * 160-sample speaker frame is processed and the check repeats, so a lead of 4 feeds two frames
	 * and stops at 2. If the listener holds more than 18 frames, it is drained and the count is
	 * reset.
	 */
	private void validateFrames() {
		if ( pendingFrames > 2 && getFrameCount()==0 )
		{
			new StringBuilder("validate: empty frames pushed! (").append(pendingFrames).append(")");
			
			// no incoming frames: push a silent speaker frame instead
			if( speakerBuffer == null ) {
				speakerBuffer = new short[160];
			}
			short[] speaker = speakerBuffer;
			
			if( running && speaker != null ) {
				synchronized (runningLock) {
					processSpeakerFrame2( speaker );
					pendingFrames--;
				}

				// check if more are needed
				validateFrames();
			} else {
				new StringBuilder().append(new Throwable().getStackTrace()[0].toString())
						.append(":solicall spk frame: ").append(Arrays.toString(speaker)).append(",").append(running);
			}
		}
		
		// too many frames buffered: drain the queue
		while (getFrameCount() > 18)
		{
			new StringBuilder("validate : too much ").append(getFrameCount()).append(" frames!(").append(pendingFrames).append(")");

			if(listener != null)
			{
				listener.drain();
			}
			pendingFrames = 0;
			
		}
		
	}
	
	/**
	 * 
	 * @return number of threads for the echo canceller, depending on CPU count and speed
	 */
	private static int getThreadCount() {
		
		// Gives 5 threads only with at least two CPUs and a cpu0 maximum of at least 1,200,000
		// kHz, which is 1.2 GHz; 4 CPUs at 1,000,000 give 1.
		int nbCpu = getCpuCount();

		if( nbCpu < 2 )
			return 1;
		
		int maxFreq = getMaxCpuFreq();
		if( maxFreq >= 1200000 )
			return 5;
		
		return 1;
	}

	/**
     * Counts the CPUs listed in /sys/devices/system/cpu/.
     *
     * @return the number of cores, or 1 if failed to get result
     */
	private static int getCpuCount() {
        // If the directory cannot be listed, listFiles returns null and the caught exception
        // yields 1.
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new SpeedTestCallback());
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }
	
		
	/**
	 * 
	 * @return the maximum CPU frequency, or 0 if it cannot be read
	 */
	private static int getMaxCpuFreq() {
		
		int result = 0;
		try {
			RandomAccessFile file = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
			String valueString = "";
			while (true) {
				String line = file.readLine();
				if (line == null) {
					break;
				}
				valueString = valueString + line;
			}
			// All lines are joined before parsing; a read or parse failure leaves 0, which makes
			// getThreadCount return 1.
			result = Integer.valueOf(valueString);
			file.close();
			return result;
		}

		catch (IOException | NumberFormatException ex) {
		}

		return result;
	}
	


    
    public native int SoliCallPackageInit(int numberOfThread);
    public native int SoliCallInitChannels();
    public native int SoliCallAECTerminate();
    
    public native short[] processMicFrameInOut2(short[] mic);
    public native short[] processSpeakerFrame2(short[] spk);
    


	public final void setListener(SessionControl listener) {
		this.listener = listener;
	}


	/**
	 * enabled is set before start because startSolicall returns without initialising when it is
	 * false.
	 */
	public final void setRunning(boolean running) {
		this.enabled  = running;
		if( this.enabled )
			start();
		else
			stop();
	}


	public final boolean  isEnabled() {
		return enabled ;
	}


	/**
	 * Returns the processed frame, or the input unchanged when the engine is not running or the
	 * frame is null.
	 */
	public final short[] processSpeaker(short[] decodedFrame) {
		if( running && decodedFrame != null ) {
			synchronized (runningLock) {
				decodedFrame = processSpeakerFrame2( decodedFrame );
				pendingFrames--;
			}
			// check if more are needed
			validateFrames();
		} else {
			new StringBuilder().append(new Throwable().getStackTrace()[0].toString())
					.append(":solicall spk frame: ")
					.append(Arrays.toString(decodedFrame)).append(",").append(running);
		}
		
		return decodedFrame;
	}


	/**
	 * Stopping first terminates any running engine so the init in startSolicall runs afresh, and
	 * flushFrames empties the listener's buffer before new frames arrive.
	 */
	public final void start() {
		new StringBuilder().append(Trace.location()).append("running= ").append(running);
		stop();
        flushFrames();
        startSolicall();
	}


	public final short[] processMic(short[] mic) {
		// outgoing microphone+aec
		if( running  && mic != null) {
            synchronized (runningLock) {
                mic = processMicFrameInOut2( mic );
                pendingFrames++;
            }
            validateFrames();
        } else {
            new StringBuilder().append(new Throwable().getStackTrace()[0].toString())
                    .append(": error in solicall mic frame: ").append(Arrays.toString(mic)).append(",").append(running);
        }
		return mic;
	}


	/**
	 * Terminates the native engine only while running, so a second call does nothing.
	 */
	public final void stop() {
		new StringBuilder().append(Trace.location()).append("running = ").append(running);
		synchronized (runningLock)
		{
			if( running )
			{
				running = false;
				SoliCallAECTerminate();
			}
		}
	}

}
