/*
 * Wraps the quality listener for one stream of CameraAuto and passes changes on only from the
 * stream chosen as stateCam. A different stream reporting a non-zero rate takes over through
 * switchState, and its report is passed on at once. A lower-ranked stream that does not take over
 * loses its listener.
 */
package de.solnotia.aval;

final class ResolutionRouter extends Object implements QualityListener {
	final CameraAuto owner;
	final Stream source;
	final QualityListener sink;

	ResolutionRouter(CameraAuto owner, Stream ci, QualityListener sink) {
		super();
		this.owner = owner;
		this.source = ci;
		this.sink = sink;
	}

	@Override
	public final void onQualityChanged(int quality, int rates) {
		if (owner.stateCam != source) {
			if (rates != 0) {
				owner.switchState(source);
			}
			if (owner.stateCam != source) {
				if (owner.cameras.indexOf(source) > owner.cameras.indexOf(owner.stateCam)) {
					source.setStateListener(null);
				}
				return;
			}
		}
		this.sink.onQualityChanged(quality, rates);
	}
}
