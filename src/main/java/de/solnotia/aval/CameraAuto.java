/*
 * Merges several streams into one Stream, with a NoneCamera placeholder appended after them in the
 * cameras list. Each listener setter wraps the given listener in a router per stream, and the
 * routers call the switch methods so that audioCam, jpegCam, stateCam and lastCam move to
 * whichever stream delivers. Most other settings are forwarded to every stream. The constructor
 * starts a StateWatcher thread, which falls back to the next ready stream and keeps looping until
 * close clears running2.
 */
package de.solnotia.aval;

import de.solnotia.logging.Log2;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraAuto extends AbstractStream {

	static final String TAG3 = "i";
	
	/**
	 * Streams in rank order as given to the constructor, with the placeholder added last; loops
	 * that stop at size() - 1 skip it, and indexOf comparisons decide which stream outranks
	 * another.
	 */
	final List cameras = new ArrayList();
	/**
	 * Last PlaybackState per StreamType, written by ConnectionStateRouter; streams of the same
	 * type share one entry.
	 */
	Map states = new HashMap();
	public boolean audioOn = true;
	public boolean jpegOn = false;

	/**
	 * Condition of the StateWatcher loop, set before the thread starts and cleared by close.
	 */
	boolean running2 = false;

	/**
	 * The stream chosen for each kind of data; all start at the placeholder and are moved by the
	 * routers and by setActive.
	 */
	Stream jpegCam;
	Stream audioCam;
	Stream stateCam;
	private Stream defaultCam;
	/**
	 * Answers getStreamType, getMaxFps and getConnection; it follows each audio or JPEG switch,
	 * but follows a state or last switch only while it reports StreamType.NONE.
	 */
	private Stream activeCam;
	private Stream lastCam;
	private SolicallController solicall = null;
	private int micGain = 0;

	boolean switchAudio(Stream ci) {
		new StringBuilder().append(Log2.prefix()).append("state: ").append(ci.getStreamType());
		cameras.indexOf(ci);
		cameras.indexOf(this.audioCam);

		this.audioCam = ci;

		// Only ci keeps an audio listener afterwards, until setAudioListener installs new routers
		// on all streams.
		for (Stream c : (List<Stream>) cameras) {
			if (c != ci) {
				c.setAudioListener(null);
			}
		}
		
		activeCam = this.audioCam;
		
		// Streams that are not a SessionControl throw on the cast, which is caught, so hub stays
		// null and solicall gets a null listener.
		SessionControl hub = null;
    try {
      hub = (SessionControl) this.audioCam;
    }
    catch (Exception e) {}
		if (solicall != null && running) {
		  solicall.setListener(hub);
		}
		return this.audioCam == ci;
	}

	boolean switchJpeg(Stream ci) {
		new StringBuilder().append(Log2.prefix()).append("state: ").append(ci.getStreamType());
		cameras.indexOf(ci);
		cameras.indexOf(this.jpegCam);

		this.jpegCam = ci;
		
		activeCam = this.jpegCam;
		
		return this.jpegCam == ci;
	}

	boolean switchState(Stream ci) {
		new StringBuilder().append(Log2.prefix()).append("state: ").append(ci.getStreamType());
		int myIdx = cameras.indexOf(ci);
		int dstIdx = cameras.indexOf(this.stateCam);

		this.stateCam = ci;
		
		if (activeCam.getStreamType()==StreamType.NONE) activeCam = this.stateCam;

		return this.stateCam == ci;
	}
	
	boolean switchLast(Stream ci) {
		new StringBuilder().append(Log2.prefix()).append("state: ").append(ci.getStreamType());
		int myIdx = cameras.indexOf(ci);
		int dstIdx = cameras.indexOf(this.lastCam);

		this.lastCam = ci;
		
		if (activeCam.getStreamType()==StreamType.NONE) activeCam = this.lastCam;

		return this.lastCam == ci;
	}
	
	/**
	 * Used both to switch audio on and to switch every stream off again after a failure in
	 * setAudioEnabled.
	 */
	private void setCamerasOn(boolean streaming) {
		for (Stream ci : (List<Stream>) cameras) {
		  ci.setAudioEnabled(streaming);
		}
	}

	@Override
	public final void setTimeoutMs(int value) {
		for (Stream ci : (List<Stream>) cameras) {
		  ci.setTimeoutMs(value);
		}
	}

	@Override
	public final void setAudioListener(AudioListener li) {
		super.setAudioListener(li);
		new StringBuilder().append(Log2.prefix()).append(this);
		// solicall restarts only when a listener is set while running; setting null leaves it as
		// it is.
		if (solicall != null && running && li != null) {
			new StringBuilder().append(Log2.prefix()).append("reset solicall");
			solicall.start();
		}
		new StringBuilder().append(Log2.prefix()).append("set audio listener for interfaces");
		for (Stream ci : (List<Stream>) cameras) {
			new StringBuilder().append(Log2.prefix()).append("camera interface: ").append(ci);
			// A fresh router bound to each stream lets that router compare its own stream with the
			// current selection; null removes the listener from every stream.
			ci.setAudioListener(li == null ? null : new AudioRouter(this, ci, li));
		}
	}

	@Override
	public final void setConnectionStateListener(StateListener li) {
		super.setConnectionStateListener(li);
		for (Stream ci : (List<Stream>) cameras) {
		  ci.setConnectionStateListener(li == null ? null : new ConnectionStateRouter(this, ci, li));
		}
	}

	@Override
	public final void setJpegListener(JpegSource li) {
		super.setJpegListener(li);
		for (Stream ci : (List<Stream>) cameras) {
		  ci.setJpegListener(li == null ? null : new ImageRouter(this, ci, li));
		}
	}

	@Override
	public final void setStateListener(QualityListener li) {
		super.setStateListener(li);
		for (Stream ci : (List<Stream>) cameras) {
		  ci.setStateListener(li == null ? null : new ResolutionRouter(this, ci, li));
		}
	}

  /**
   * Passed on as is, without a router, so rate reports from every stream reach the same listener.
   */
  @Override
  public final void setRateListener(RateListener li) {
    for(Stream ci : (List<Stream>) cameras) {
      ci.setRateListener(li);
    }
  }

	public CameraAuto(CameraConfig conf, Stream... cams) {
		super(conf);
		Log2.prefix();
		this.running2 = true;
		cameras.addAll(Arrays.asList(cams));
		
		// The placeholder starts as the choice for every kind and, added after the given streams,
		// ranks lowest.
		defaultCam = new NoneCamera(conf);
		lastCam	= defaultCam;
		stateCam	= defaultCam;
		jpegCam 	= defaultCam;
		audioCam = defaultCam;
		activeCam = audioCam;
		
		cameras.add(activeCam);
		new StringBuilder().append(Log2.prefix()).append(this);
		// Started after the list and the selections are filled, because the watcher reads both on
		// its first pass.
		Thread t = new Thread(new StateWatcher(this));
		t.start();
	}

	/**
	 * Points every selection at ci; StateWatcher calls it for fallback. Listeners are not
	 * reinstalled here.
	 */
	public final void setActive(Stream ci) {
		this.stateCam = ci;
		this.activeCam = this.stateCam;
		switchState(ci);
		switchJpeg(ci);
		switchAudio(ci);
		switchLast(ci);
	}

	public final void setAudioCamerasFlag(boolean ready) {
		// Stops before the last entry to skip the placeholder and touches only CameraUdp streams.
		for (int i = 0; i < cameras.size() - 1; i++) {
			if (cameras.get(i) instanceof CameraUdp) ((Stream)cameras.get(i)).setReady(ready);
		}
	}

	@Override
	public final void onAudioData(short[] data) {
		if (running) {
		        // While running, microphone frames of exactly 160 samples go through solicall's
		        // processMic when it is enabled; other lengths pass unchanged before gain is
		        // applied.
		        data = isSolicallEnabled() && data.length == 160 ? solicall.processMic(data) : data;
		}
		this.audioCam.onAudioData(amplify(data, micGain));
	}

	/**
	 * Gain of the microphone samples sent to the intercom, on the scale of the speaker gain that
	 * setPriority sets: 0 leaves them as they are, 100 doubles them, -200 makes them a third.
	 */
	public final void setMicGain(int gain) {
		this.micGain = gain;
	}

	private static short[] amplify(short[] data, int gain) {
		// Gain 0 returns the caller's array itself; any other gain returns a new array.
		if (gain == 0) {
			return data;
		}
		// Gain 50 gives 1.5 and -100 gives 100 / 200 = 0.5; a sample of 30000 at gain 100 becomes
		// 60000 and is clamped to 32767.
		float factor = gain > 0 ? 1 + gain / 100f : 100f / (100 - gain);
		short[] out = new short[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, data[i] * factor));
		}
		return out;
	}

	public final boolean isSolicallEnabled() {
	  return solicall != null && solicall.isEnabled();
	}

	@Override
	public final CameraConfig getConfig() {
		// Follows audioCam, so the config changes when audio switches streams; StateWatcher reads
		// it on every pass.
		return audioCam.getConfig();
	}

	/**
	 * Called by AudioRouter on speaker audio; only 160-sample frames are processed, and only while
	 * solicall is enabled.
	 */
	public final short[] processAudio(short[]data) {
	  if (isSolicallEnabled() && data.length == 160) {
	    data = solicall.processSpeaker(data);
	  }
	  return data;
	}

	@Override
	public final void setAudioEnabled(boolean streaming) {
		new StringBuilder().append(Log2.prefix()).append("on: ").append(streaming);
		try {
			setCamerasOn(streaming);
      this.running = streaming;
			if(this.running) {
			  new StringBuilder().append(Log2.prefix()).append("create solicall controller");
			  // A new controller is built each time streaming turns on; turning it off keeps the
			  // last controller and only stops it.
			  solicall = new SolicallController(streaming);
			}
			if(solicall != null) {
			  new StringBuilder().append(Log2.prefix()).append("turn solicall controller on: ").append(streaming);
			  solicall.setRunning(streaming);
			}
		} catch (Throwable t) {
			new StringBuilder().append(Log2.prefix()).append(t);
			new StringBuilder().append(Log2.prefix()).append("solicallcontroller == null ? ").append(solicall == null);
			// Any Throwable, including an Error while building the controller, leaves every
			// stream's audio off and running false.
			setCamerasOn(false);
			this.running = false;
		}
	}

	@Override
	public final void setPriority(int priority) {
		for (Stream ci : (List<Stream>) cameras) {
			ci.setPriority(priority);
		}
	}

	@Override
	public final void setIntercomEnabled(boolean enabled) {

		// Intercom changes reach the streams only while audioOn is set.
		if(audioOn) {
			for(Stream ci : (List<Stream>) cameras) {
				ci.setIntercomEnabled(enabled);
			}
		}
	}

  @Override
  public final int getMaxFps() {
    return activeCam.getMaxFps();
  }

  @Override
  public final void setPtzEnabled(boolean enabled) {
		for (Stream ci : (List<Stream>) cameras) {
			ci.setPtzEnabled(enabled);
		}
	}

  /**
   * The stream currently in use.
   */
  public final Connection getConnection() {
    return new Connection(activeCam);
  }

  /**
   * Returns the live list, so changes made through it affect routing and the watcher.
   */
  public final List getCameras() {
    return cameras;
  }

	@Override
	public final void setRecording(boolean recording) {
		for (Stream ci : (List<Stream>) cameras) {
			ci.setRecording(recording);
		}
	}

	@Override
	public final StreamType getStreamType() {
		return activeCam.getStreamType();
	}

	@Override
	public void close() throws IOException {
		for (Stream ci : (List<Stream>) cameras) {
		  ci.close();
		}
		// solicall is stopped only when audio is still running.
		if (solicall != null && running) {
      solicall.stop();
		}
		this.running2 = false;
	}

	@Override
	public String toString() {
		// Groups the kinds that have a listener by the stream serving them; with audio and jpeg on
		// stream A and state on B, A maps to [audio, jpeg] and B to [state].
		Map map = new HashMap();
		
		if (hasAudioListener()) {
			List log = (List)map.get(audioCam);
			if (log == null) {
				map.put(audioCam, log = new ArrayList());
			}
			log.add("audio");
		}

		if (hasJpegListener()) {
			List log = (List)map.get(jpegCam);
			if (log == null) {
				map.put(jpegCam, log = new ArrayList());
			}
			log.add("jpeg");
		}

		if (hasStateListener()) {
			List log = (List)map.get(stateCam);
			if (log == null) {
				map.put(stateCam, log = new ArrayList());
			}
			log.add("state");
		}

		return "CameraAuto[" + map + "]";
	}
}
