/*
 * Receive loop for a CameraUdp owner, run on its own thread. It waits for the remote address, and
 * reports NOT_PAID or BLOCKED and ends when the config calls for it. It then subscribes again as
 * needed, receives packets with a 1 s timeout, passes each one to CameraUdp.handlePacket and
 * reports PLAYING. The loop runs while the owner has any listener and the task is not killed;
 * owner.ready pauses it. Every exit unsubscribes and closes the socket.
 */
package de.solnotia.aval;

import android.util.Log;

import de.solnotia.logging.Log2;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

final class UdpReceiveTask extends CamRunnable {

	final CameraUdp owner;
	UdpReceiveTask(CameraUdp owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Log2.prefix();
		Thread.currentThread().setName(toString());
		try {
			// we should be setting up a UDP listener to listen for the remote end
			long lastRec = 0;
			// Time of the last subscribe; 0 forces one on the first pass.
			long lastSub = 0;

			if (owner.getConfig().isPaidWan()) {
				owner.updateState(PlaybackState.NONE, getName2());
			}
			byte[] buf = new byte[16384];
			DatagramPacket pack = new DatagramPacket(buf, buf.length);
			try {
				// Polls every 500 ms; if the task is killed first, the address stays null and
				// setSocketAddress throws the IllegalArgumentException caught below.
				while (owner.getConfig().getSocketAddress() == null && !checkKilled()) {
					Thread.sleep(500);
				}

				if (!owner.getConfig().isPaidWan()) {
					owner.updateState(PlaybackState.NOT_PAID, getName2());
					return;
				}

				// skip when we're blocked already
				if (owner.getConfig().isPaidWan() && owner.getConfig().getCameraStatus() == ConnectionState.BLOCKED) {
					// A blocked camera ends the task at once: it reports BLOCKED, marks the task
					// killed and closes the owner.
					owner.updateState(PlaybackState.BLOCKED, getName2());
					kill();
					owner.close();
					return;
				}

				// target the remote address
				pack.setSocketAddress(owner.getConfig().getSocketAddress());
			} catch (IllegalArgumentException iae) {
				// no usable remote address, e.g. killed while waiting for it
				return;
			}

			try {
				owner.jitterBuffer.clear();
				long lastKeepAlive = 0;
				while (owner.hasStateListener() ||
					   owner.hasJpegListener() ||
					   owner.hasAudioListener()) {

					if (checkKilled()) {
						break;
					}
					// While ready is set nothing is received; each pass resets the subscriber and
					// sleeps 2 s.
					if (owner.ready) {
						owner.subscriber.reset();
						Thread.sleep(2000);
						continue;
					}
					//Re-Subscribe
					try {
						if (Thread.interrupted()) {
							throw new InterruptedException();
						}

						// create a new socket, if needed
						if (owner.socket.isClosed()) {
							try {
								int oldPort = owner.socket.getLocalPort();
								owner.socket = oldPort > 0 ? new DatagramSocket(owner.socket.getLocalPort()) : new DatagramSocket();
							} catch (BindException be) {
								owner.socket = new DatagramSocket();
							}
							lastSub = 0;
						}

						// re-subscribe
						long resubInterval = (owner.subscribeFlags == owner.lastMode)
								? 15000
								: 500;
						if (lastSub + resubInterval < System.currentTimeMillis()) {
							lastSub = System.currentTimeMillis();
							CameraUdp.subscribe(owner, false);
						}

						// The 1 s timeout keeps the loop checking kill, interrupt and subscribe
						// timing even when nothing arrives.
						owner.socket.setSoTimeout(1000);
						owner.socket.receive(pack);

						// ready may have been set while receive was blocked; a packet received
						// then is dropped.
						if (!owner.ready) {
							lastRec = System.currentTimeMillis();
							owner.lastReceiveTime = lastRec;
							CameraUdp.handlePacket(owner, pack);
							if (owner.getConfig().isPaidWan()) {
								owner.updateState(PlaybackState.PLAYING, getName2());
							}
						}

						// keep-alive only for the mode bits 2 and 4
						if (((owner.subscribeFlags | owner.lastMode) & 6) != 0
								&& lastKeepAlive < lastRec) {
							CameraUdp.subscribe(owner, false);
							lastKeepAlive = lastRec + 2000;
						}
					} catch (SocketTimeoutException ste) {
						// Once 15 s pass without a packet, every timeout reports notifyState(0,
						// 0).
						if (lastRec + 15000 < System.currentTimeMillis()) {
							owner.notifyState(0, 0);
						}
					} catch (IOException iox) {
						// Other I/O errors report notifyState(0, 0); the loop continues and
						// reopens the socket if it was closed.
						Log.w(CameraUdp.TAG2, "run iox: " + iox);
						owner.notifyState(0, 0);
					}
				}
			} finally {
				// Unsubscribes on every exit from the receive loop, before the outer cleanup
				// closes the socket.
				owner.sendUnsubscribe();
			}
		} catch (InterruptedException ie) {
			ie.printStackTrace();
			Log.w(CameraUdp.TAG2, "run interrupted: " + ie, ie);
		} catch (Exception e) {
			Log.w(CameraUdp.TAG2, "run exc: " + e, e);
		} finally {
			try {
				owner.sendUnsubscribe();
				owner.socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final String toString() {
		return super.toString();
	}
}
