/*
 * Wraps the audio listener for one stream of CameraAuto so that only the stream chosen as audioCam
 * reaches the real listener. While the owner is running, samples first pass through its
 * processAudio. A different stream that delivers non-null data takes audio over through
 * switchAudio. A stream listed after the current audio stream that delivers null loses its
 * listener.
 */
package de.solnotia.aval;

import de.solnotia.logging.Log2;

final class AudioRouter extends Object implements AudioListener {
	final AudioListener sink;
	final Stream source;
	final CameraAuto owner;

	AudioRouter(CameraAuto owner, Stream source, AudioListener sink) {
		this.owner = owner;
		this.source = source;
		this.sink = sink;
	}

	@Override
	public final void onAudioData(short[] data) {
	  String tag = CameraAuto.TAG3;
		new StringBuilder().append(Log2.prefix()).append("currentAudio=").append(owner.audioCam);
		tag = CameraAuto.TAG3;
		new StringBuilder().append(Log2.prefix()).append("ci=").append(source);
		if (owner.audioCam == source) {
		  tag = CameraAuto.TAG3;
			new StringBuilder().append(Log2.prefix()).append("CameraAuto - setAudioListener - useSolicall:").append(owner.running);
			if (owner.running) {
			  tag = CameraAuto.TAG3;
				new StringBuilder().append(Log2.prefix()).append("consume audio with solicall");
				this.sink.onAudioData(owner.processAudio(data));
			} else {
			  tag = CameraAuto.TAG3;
				new StringBuilder().append(Log2.prefix()).append("consume audio without solicall");
				this.sink.onAudioData(data);
			}

		} else if (data != null) {
		  tag = CameraAuto.TAG3;
			new StringBuilder().append(Log2.prefix()).append("switch audio");
			// switchAudio detaches every other stream's audio listener, so the old audio stream
			// stops feeding this path; the data of this call itself is not forwarded.
			owner.switchAudio(source);
			
		} else if (owner.cameras.indexOf(source) > owner.cameras.indexOf(owner.audioCam)) {
			tag = CameraAuto.TAG3;
			new StringBuilder().append(Log2.prefix()).append("set audio listener null");
			// Reached only for null data from a stream ranked below the current audio stream, so
			// streams earlier in the list keep their router and can take audio back once they
			// deliver data.
			source.setAudioListener(null);
		}
	}
}
