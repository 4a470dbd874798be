/*
 * Runs a worker loop that fetches images over HTTP from the URL in the owning AudioSession's
 * config and hands each image's bytes to the session, together with playback state changes. Each
 * round opens one connection, authenticates if the config has credentials, and checks the status
 * code. A content type containing "/jp" is read as one image; a "multi" type is read as a stream
 * of parts, each sized by its Content-Length header. Failures end the round and the loop
 * reconnects with a growing delay until the session stops looping or the runnable is killed. Every
 * round closes its connection through owner.closeConnection.
 */
package de.solnotia.aval;

import android.util.Log;
import de.solnotia.logging.HttpAuthenticator;
import de.solnotia.logging.Log2;
import de.solnotia.logging.PcmReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.HttpResponseException;

/**
 * All shared state lives in the AudioSession owner: this class reads config and lanTaken from it
 * and writes frames, frameInterval, lastFrameTime and state to it.
 */
final class VideoFetchThread extends CamRunnable {
	
	final AudioSession owner;

	VideoFetchThread(AudioSession audioSession) {
		owner = audioSession;
	}

	@Override
	public final void run() {
		URL url = null;
		HttpURLConnection connection = null;
		PcmReader imageInStream = null;
		Thread.currentThread().setName(toString());
		Log.d(AudioSession.TAG, Log2.prefix() + "Name: " + toString());
		Log.d(AudioSession.TAG, Log2.prefix() + "Thread: " + Thread.currentThread().toString());
		Log.d(AudioSession.TAG, Log2.prefix() + "Run video thread " + getName2() + " / "
				+ owner.getConfig().getLanMjpegUrl());
		try {

			// Returns at once unless auto-reconnect is enabled; the outer finally still calls
			// closeConnection, with null arguments.
			if (!owner.getConfig().isAutoReconnect()) {
				return;
			}
			owner.updateState(PlaybackState.NONE, getName2());
			Log.d(AudioSession.TAG, Log2.prefix());

			// A tiny epoch value, so the first sleepDelay is negative and the first round connects
			// without waiting.
			long nextImageFetchTime = 1000L;
			// connect/read timeout: short for the first connection, longer afterwards
			int connectTimeout = 2000;

			// Rounds are spaced by liveDelay: the first four rounds use 1000 ms, then the delay
			// grows by 1000 per round (2000, 3000, …) and stops growing at 10000.
			int liveRoundsSinceLastReconnect = 0;
			int liveDelay = 1000;
			while (owner.isLooping() && !checkKilled()) {
				// skip rounds while the LAN connection is taken
				if (owner.lanTaken) {
					Thread.sleep(liveDelay);
					continue;
				}

				Log.d(AudioSession.TAG, Log2.prefix() + "new round in while.");
				
				if (Thread.interrupted())
					throw new InterruptedException();

				// A successful single image sets nextImageFetchTime 150 ms ahead, so image polls
				// repeat about every 150 ms instead of every liveDelay.
				long sleepDelay = nextImageFetchTime - System.currentTimeMillis();
				if (sleepDelay > 0)
					Thread.sleep(sleepDelay);

				nextImageFetchTime = System.currentTimeMillis() + liveDelay; // first 5 reconnects in 1 second
				if (liveDelay < 10000) {
					if (liveRoundsSinceLastReconnect > 2)
						liveDelay += 1000; // reconnect interval up to 10 seconds
					liveRoundsSinceLastReconnect++;
				}

				try {
					url = owner.getConfig().getLanMjpegUrl();
					if (url != null) {
						Log.d(AudioSession.TAG, "openConnection for url: " + url.toString());
						connection = (HttpURLConnection) url.openConnection();

						String auth = owner.getConfig().getLanAuth();
						Log.d(AudioSession.TAG, Log2.prefix() + "video local auth: "
								+ (auth != null ? "<hidden>" : null) + ", url: " + url.toString());
						connection.setConnectTimeout(connectTimeout);
						connection.setReadTimeout(connectTimeout);
						// Only the first connection uses 2000 ms; every later one uses 5000, which
						// the catch block also feeds into frameInterval.
						connectTimeout = 5000;
						connection.setRequestProperty("User-Agent",
								AbstractStream.agentName);

						if (auth != null) {
							Log.d(AudioSession.TAG, "authenticating for url: "
									+ url.toString());

							// The returned connection replaces the original, so all later calls
							// use it.
							connection = HttpAuthenticator
									.authenticateWithHeader(connection, auth);

							Log.d(AudioSession.TAG, "authentication finished for url: "
									+ url.toString());

						}

						int statusCode = connection.getResponseCode();
						String statusReason = connection.getResponseMessage();
						Log.d(AudioSession.TAG, Log2.prefix() + "Response code: " + statusCode + "::" + statusReason);

						Log.d(AudioSession.TAG, Log2.prefix() + "new Connection with Response Code:" + statusCode);
						Log.d(AudioSession.TAG, "http-status-code: " + statusCode + ", lanTaken:" + owner.lanTaken);
						// Any non-200 status throws HttpResponseException, an IOException, so the
						// inner catch handles it and the loop reconnects; 509 and 400 also mark
						// the session rejected as LAN-taken, and 204 marks it blocked and clears
						// the frame.
						if (statusCode != 200) {
							if (statusCode == 509 || statusCode == 400) {
								Log.d(AudioSession.TAG, Log2.prefix() + "509|400");
								owner.setRejected(true);
								owner.updateState(PlaybackState.LANTAKEN, getName2());
							} else if (statusCode == 204) {
								owner.setRejected(true);
								owner.updateState(PlaybackState.BLOCKED, getName2());
								owner.setFrame(null);
							}

							throw new HttpResponseException(statusCode,
									statusReason);
						}

						String contentType = connection.getContentType();

						if (contentType.contains("/jp")) {
							Log.d(AudioSession.TAG, Log2.prefix() + "new Connection with JP");
							imageInStream = new PcmReader(
									connection.getInputStream());

							int streamLength = connection.getContentLength();
							byte[] imageData;
							if (streamLength < 0) {
								// without a Content-Length the image runs to the end of the response
								imageData = com.google.common.io.ByteStreams.toByteArray(imageInStream);
							} else {
								imageData = new byte[streamLength];
								imageInStream.readFully(imageData);
							}

							owner.setFrame(imageData);

							// Weighted running average, two parts old to one part new: old 300 and
							// elapsed 600 gives (600+600)/3 = 400.
							owner.frameInterval = (owner.frameInterval * 2 + (int) (System
									.currentTimeMillis() - nextImageFetchTime)) / 3;
							nextImageFetchTime = System.currentTimeMillis()
									+ 150;
							// The finally block still runs, closing this connection before the
							// next round opens a new one.
							continue;

						} else if (contentType.contains("multi")) {
							Log.d(AudioSession.TAG, Log2.prefix()
									+ "new Connection with multi");
							imageInStream = new PcmReader(connection.getInputStream());
							// Starts at the scheduled fetch time, so the first interval sample
							// includes connection setup.
							long currentTimeMillis = nextImageFetchTime;
							long nextFrameTime = 0L;

							while (owner.isLooping() && !checkKilled()) {
								Log.d(AudioSession.TAG, Log2.prefix() + "new round in INNER while");

								// The first line of each part is read and not checked; the
								// following header lines are read up to the blank line that ends
								// them.
								String shList = imageInStream.readLine();
								if (shList != null) {
									int contentLength = -1;
									shList = imageInStream.readLine();
									while (shList != null && shList.length() > 0) {
										// For "Content-Length: 5120" the text after the colon is
										// trimmed and parsed to 5120; a malformed number throws
										// NumberFormatException, which the outer catch handles by
										// ending the thread.
										if (shList
												.startsWith("Content-Length: "))
											contentLength = Integer
													.parseInt(shList
															.substring(
																	shList.indexOf((int) ':') + 1)
															.trim());
										shList = imageInStream.readLine();
									}

									// A part without Content-Length, or the end of the stream,
									// throws "EoI", which ends this stream and starts a reconnect.
									if (contentLength >= 0) {
										byte[] buffer = new byte[contentLength];
										imageInStream.readFully(buffer);
										owner.frameInterval = (owner.frameInterval * 2 + (int) (System
												.currentTimeMillis() - currentTimeMillis)) / 3;
										currentTimeMillis = System
												.currentTimeMillis();

										if (System.currentTimeMillis() > nextFrameTime
												&& !checkKilled()) {
											owner.lastFrameTime = currentTimeMillis;
											checkKilled();
											owner.setFrame(buffer);
											owner.updateState(PlaybackState.PLAYING, getName2());
											// The next-frame time is set to the current time, so
											// every later frame passes the check as long as the
											// runnable is not killed.
											nextFrameTime = (long) (0L + System
													.currentTimeMillis());
										}
										// Consumes the line that follows the part body, so the
										// next round starts at the next part.
										imageInStream.readLine();
									} else
										throw new IOException("EoI");
								} else
									throw new IOException("EoI");
							}

						} else
							throw new IOException("contentType: " + contentType);
					}
				} catch (IOException _ex) {
					Log.d(AudioSession.TAG, Log2.prefix() + "new Connection catch (1) " + _ex);
					Log.d(AudioSession.TAG, Log2.prefix() + _ex);

					Log.d(AudioSession.TAG, Log2.prefix() + "404 reached: " + (int) '4');

					// A failure before the round's scheduled time clears the displayed frame.
					if (System.currentTimeMillis() < nextImageFetchTime) {
						// we have returned too soon
						owner.setFrame(null);
					}

					owner.frameInterval = (owner.frameInterval * 2 + connectTimeout) / 3;
				} finally {
					Log.d(AudioSession.TAG, Log2.prefix() + "new Connection wFinally");
					// Cleanup runs every round; nulling the references keeps the outer handlers
					// from closing the same objects again.
					owner.closeConnection(connection, imageInStream);
					connection = null;
					imageInStream = null;
					checkKilled();
				}
			}// eo while
			Log.d(AudioSession.TAG, Log2.prefix() + "Local loop done, jpgL=" + owner.isLooping());
		} catch (InterruptedException ie) {
			Log.d(AudioSession.TAG, Log2.prefix() + "new Connection (2) " + ie);
			Log.d(AudioSession.TAG, Log2.prefix() + "Local loop INTERRUPTED: " + getName2()
					+ ", threadName: "
					+ Thread.currentThread().getName() + ", killed: "
					+ isKilled());
			owner.closeConnection(connection, imageInStream);
			/* resetting interrupted state of thread */

			Thread.currentThread().interrupt();
			Thread.currentThread().setName("Interrupted[" + toString() + "]");
		} catch (Exception _ex) {
			// Any other exception is logged and ends the thread; the finally block still runs
			// closeConnection.
			Log.d(AudioSession.TAG, Log2.prefix() + "new Connection catch with Exception(3)");
		} finally {
			owner.closeConnection(connection, imageInStream);
		}
	}

	/**
	 * The inherited string is also used as this thread's name in run.
	 */
	@Override
	public final String toString() {
		return super.toString();
	}
}
