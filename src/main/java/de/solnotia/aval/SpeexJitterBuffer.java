/*
 * Reorders incoming Speex packets by sequence number before a DecodeRunnable decodes them.
 * addPacket drops late and duplicate packets and keeps the rest in a priority queue. Frames move
 * to the ready queue while they continue the sequence, or once more than 30 are waiting. The ready
 * queue is also the lock and wait object shared with the decoder thread.
 */
package de.solnotia.aval;

import java.io.Closeable;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Queue;

final public class SpeexJitterBuffer implements SessionControl, Closeable {
	private PriorityQueue pending = new PriorityQueue();
	/**
	 * Guarded by its own monitor; the decoder waits on it and addPacket notifies it.
	 */
	Queue ready = new LinkedList();

	public int delivered;
	public int resets;
	public int late;
	public int duplicates;
	public int deltaFrames;
	public int keyFrames;
	/**
	 * Sequence number of the last frame moved to ready; anything at or below it counts as late.
	 */
	public int nextSeq = 0;
	public int gain = 0;

	@Override
	public final int getBufferLevel() {
		return ready.size();
	}

	public final void addPacket(int seq, byte[] data, int flags) {
		// sequence number wrapped around
		if (seq < 250 && nextSeq > seq + 250) {
			nextSeq = -1;
		}

		if (seq <= nextSeq) {
			late++;
			return;
		}

		Frame f = new Frame(this, seq, data, flags);
		if (pending.contains(f)) {
			duplicates++;
			return;
		}

		// Flags 0 is counted as a key frame, anything else as a delta frame.
		if (flags == 0) {
			keyFrames++;
		} else {
			deltaFrames++;
		}

		pending.add(f);

		// hand over frames in order, or force them out once too many are pending
		while ((!pending.isEmpty() && ((Frame)pending.peek()).seq == nextSeq + 1) || pending.size() > 30) {
			delivered++;
			Frame head = (Frame)pending.poll();
			nextSeq = head.seq;
			synchronized (ready) {
				ready.offer(head);
				ready.notify();
			}
		}
	}

	/**
	 * Created once per buffer and reused by every setListener call.
	 */
	final private CamRunnable decoder = new DecodeRunnable(this);
	AudioListener listener;

	public final void setListener(AudioListener listener) {
		this.listener = listener;
		// Cleared before the decoder is set up, so frames queued for an earlier listener are never
		// played to the new one.
		clear();
		AbstractStream.initStreaming(decoder, listener != null, true);
	}

	@Override
	public final void stop() {
		// Empties the queues but keeps the listener and the decoder.
		clear();
	}

	@Override
	public final void close() {
		setListener(null);
	}

	public final void clear() {
		synchronized (ready) {
			this.pending.clear();
			this.ready.clear();

			delivered = 0;
			resets = 0;
			late = 0;
			duplicates = 0;
			deltaFrames = 0;
			keyFrames = 0;
		}
	}

	@Override
	public final void drain() {
		synchronized (ready) {
			// Drops the oldest ready frame, lowering getBufferLevel by one; nothing happens when
			// the queue is empty.
			ready.poll();
		}
	}

	public SpeexJitterBuffer() {
		decoder.setGroup("speex-decoder");
	}
}
