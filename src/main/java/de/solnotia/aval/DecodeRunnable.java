/*
 * Worker that takes frames from a SpeexJitterBuffer's ready queue in sequence order. It decodes
 * each frame with Speex into 160 samples, scales them by the buffer's gain and passes them to the
 * buffer's current listener. It waits on the ready queue's monitor, which addPacket notifies. It
 * ends when interrupted during that wait, or with an exception when a frame does not decode to 160
 * samples.
 */
package de.solnotia.aval;

import de.solnotia.speex.Speex;

final class DecodeRunnable extends CamRunnable {
	DecodeRunnable(SpeexJitterBuffer owner) {
		this.owner = owner;
	}

	final SpeexJitterBuffer owner;

	@Override
	public final void run() {
		try {
			Speex speex = new Speex();
			speex.openDecoder();

			short[] shortbuffer = new short[160];

			while (true) {
				Frame t;
				// The emptiness check and poll run under the lock that addPacket and clear use, so
				// the queue cannot change between them.
				synchronized (owner.ready) {
					while (owner.ready.isEmpty()) {
						owner.ready.wait();
					}
					t = (Frame)owner.ready.poll();
				}

				// Read once per frame; with no listener the frame is taken off the queue and
				// dropped undecoded.
				AudioListener li = owner.listener;
				if (li != null) {
					int got = speex.decode(t.data, 0, t.data.length, shortbuffer);
					if (got != 160) {
						throw new RuntimeException("speex frame does not decode to 160 samples");
					}

					// Gain 150 gives a factor of 2.5 and gain 50 a factor of 1.5.
					float multiplicator = owner.gain > -100 ? 1 + (float)owner.gain / 100 : 100f / (0 - (owner.gain - 100));
					for (int i = 0; i < 160; i++) {
						double lol = shortbuffer[i] * multiplicator;
						// clamp to the 16 bit sample range
						if (lol > Short.MAX_VALUE) {
							lol = Short.MAX_VALUE;
						} else if (lol < Short.MIN_VALUE) {
							lol = Short.MIN_VALUE;
						}
						shortbuffer[i] = (short)lol;
					}

					// The same array is reused for every frame, so the listener has to finish with
					// the samples or copy them before the next frame overwrites them.
					li.onAudioData(shortbuffer);
				}
			}

		} catch (InterruptedException ex) {
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
