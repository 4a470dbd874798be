/*
 * Wraps the JPEG listener for one stream of CameraAuto, forwarding and counting images only from
 * the stream chosen as jpegCam. A different stream that delivers an image takes over the JPEG and
 * last selections, and a lower-ranked stream that does not take over loses its listener. After
 * each call, the streams ranked below the JPEG stream, except the placeholder, are marked ready as
 * fallbacks.
 */
package de.solnotia.aval;

import de.solnotia.logging.Log2;

final class ImageRouter extends Object implements JpegSource {
	final CameraAuto owner;
	final Stream source;
	final JpegSource sink;
	private int framesSent;

	ImageRouter(CameraAuto owner, Stream ci, JpegSource writer) {
		super();
		this.owner = owner;
		this.source = ci;
		this.sink = writer;
		this.framesSent = 0;
	}

	@Override
	public final void reset() {
		// Zeroes the count of forwarded images.
		this.framesSent = 0;
	}

	@Override
	public final void submitJpeg(byte[] data) {
	  String tag = CameraAuto.TAG3;
		new StringBuilder().append(Log2.prefix()).append("got imageData from ").append(source).append(" (current=")
				.append(owner.jpegCam).append("), jpeg: ").append(data == null ? "null" : (Object) Integer.valueOf(data.length));
		if (owner.jpegCam == source) {
			if (data != null) {
				this.sink.submitJpeg(data);
				framesSent++;
			}
		} else {
			if (data != null) {
				// The image that triggers the takeover is not itself forwarded; forwarding starts
				// with the next one.
				owner.switchJpeg(source);
				owner.switchLast(source);
			}
			if (owner.jpegCam != source) {
				if (owner.cameras.indexOf(source) > owner.cameras.indexOf(owner.jpegCam)) {
					source.setJpegListener(null);
				}
			}
		}

		//start cameras below active
		int index = owner.cameras.indexOf(owner.jpegCam);
		// With streams A, B, C and the placeholder, and B selected at index 1, only C at index 2
		// is marked ready, since the loop stops before index 3.
		for(int i = index + 1; i < owner.cameras.size() - 1; i++) {
			((Stream)owner.cameras.get(i)).setReady(true);
		}
	}

	@Override
	public final int getCount() {
		return this.framesSent;
	}
}
