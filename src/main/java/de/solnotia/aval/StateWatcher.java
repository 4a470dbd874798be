/*
 * Background loop that CameraAuto starts. It runs once a second while the camera is running and
 * its config allows auto reconnect. It looks for a stream that is not BLOCKED, has stopped
 * receiving and is followed by a ready stream, and makes that follower active. From 30 seconds
 * after start, with at least two real streams, each pass reports ERROR with the first stream's
 * source name when no stream is BLOCKED or received within the extended window.
 */
package de.solnotia.aval;

final class StateWatcher implements Runnable {
	final CameraAuto camera;
	StateWatcher(CameraAuto camera) {
		this.camera = camera;
	}

	@Override
	public final void run() {
		
		long started = System.currentTimeMillis();
		
		// getConfig follows the current audio stream, so the auto reconnect setting comes from
		// whichever stream holds audio.
		while (camera.running2 && camera.getConfig().isAutoReconnect()) {
			for (int i = 0; i < camera.cameras.size() - 1; i++) {
				if (((Stream)camera.cameras.get(i)).getState() != PlaybackState.BLOCKED) {
					if (((Stream)camera.cameras.get(i)).isReceivedRecently()) {
						continue;
					}
					
					if (!((Stream)camera.cameras.get(i + 1)).isReady()) {
						continue;
					}

					// fall back to the next camera in the list
					Stream ci = ((Stream)camera.cameras.get(i + 1));
					// Cleared first so the same fallback is not chosen again until something marks
					// it ready, such as ImageRouter for streams below the JPEG stream.
					ci.setReady(false);
					camera.setActive(ci);
					// setActive installs no listeners, so CameraAuto's JPEG listener is set
					// directly on the fallback stream.
					ci.setJpegListener(camera.jpegListener);
					// At most one fallback per pass.
					break;
				}
			}

			// With start time T, the check runs on every pass from T + 30 s onward.
			if (30 * 1000 + started < System.currentTimeMillis() && camera.cameras.size() > 2) {
				boolean trigerredAlarm = false;
				for (int i = 0; i < camera.cameras.size() - 1; i++) {
					if (((Stream)camera.cameras.get(i)).getState() == PlaybackState.BLOCKED
							|| ((Stream)camera.cameras.get(i)).isReceivedRecentlyExtended()) {
						trigerredAlarm = true;
					}
				}
				if (!trigerredAlarm && ((Stream)camera.cameras.get(0)).getSource() != null) {
					try {
						camera.updateState(PlaybackState.ERROR, ((Stream)camera.cameras.get(0)).getSource().getName2());
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}

			try {
				// An interruption during the pause is printed and the loop goes on.
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
}
