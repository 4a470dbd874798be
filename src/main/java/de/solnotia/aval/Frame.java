/*
 * Holds one received Speex packet with its sequence number and flags. Ordering, equality and hash
 * use seq alone, so the jitter buffer's priority queue yields frames by ascending sequence and
 * contains finds duplicates by number.
 */
package de.solnotia.aval;

final class Frame implements Comparable {

	public Frame(SpeexJitterBuffer _container, int seq, byte[] data, int flags) {
		this.owner = _container;
		this.seq = seq;
		this.data = data;
		this.flags = flags;
	}

	final SpeexJitterBuffer owner;
	final int seq;
	final byte[] data;
	final int flags;

	@Override
	public final int compareTo(Object arg0) {
		Frame right = (Frame)arg0;
		return seq - right.seq;
	}

	@Override
	public final boolean equals(Object arg0) {
		return arg0 instanceof Frame && ((Frame)arg0).seq == seq;
	}

	@Override
	public final int hashCode() {
		return seq;
	}
}
