/*
 * Streams queued ulaw audio from the owning send thread's session to an HTTP output stream until
 * told to stop. handle takes byte arrays from the session's outgoingUlaw queue under that queue's
 * lock. It writes each one to the stream and, when one is set, to the session's recordStream. Two
 * flags shared with the creator end the loop: stopped is set from outside, and finished is set
 * here when the queue yields nothing or a write fails before a stop was requested.
 */
package de.solnotia.aval;

import de.solnotia.aval.http.OutputStreamHandler;
import de.solnotia.debug.Trace;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

final class AudioSender implements OutputStreamHandler {
    final AtomicBoolean finished;
    final AudioSendThread owner;
    final AtomicBoolean stopped;

    AudioSender(AudioSendThread audioSendThread, AtomicBoolean atomicBoolean, AtomicBoolean atomicBoolean2) {
        this.owner = audioSendThread;
        this.stopped = atomicBoolean;
        this.finished = atomicBoolean2;
    }

    @Override
    public final void handle(OutputStream out) {
        try {
            String tag;
            StringBuilder stringBuilder;
            byte[] ulaw;
            while (!this.stopped.get()) {
                synchronized (this.owner.session.outgoingUlaw) {
                    if (this.owner.session.outgoingUlaw.isEmpty()) {
                        // A producer is expected to notify on the queue; after at most five
                        // seconds the poll below runs anyway and returns null if nothing came,
                        // which ends the loop.
                        this.owner.session.outgoingUlaw.wait(5000);
                    }
                    ulaw = (byte[]) this.owner.session.outgoingUlaw.poll();
                    tag = AudioSession.TAG;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(Trace.location()).append("Audio send, ulaw null? ").append(ulaw == null).append(", size to send: ").append(ulaw == null ? 0 : ulaw.length);
                }
                if (ulaw == null) {
                    tag = AudioSession.TAG;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(Trace.location()).append("break => ulaw == null");
                    this.finished.set(true);
                    break;
                }
                // While the session is silenced, the dequeued frame is discarded and a 160-byte
                // alternating pattern is written in its place.
                if (this.owner.session.silenced) {
                    ulaw = AudioSession.getAlternatingPattern(160);
                }
                out.write(ulaw);
                out.flush();

                if(this.owner.session.recordStream != null) {
                    this.owner.session.recordStream.write(ulaw);
                }
                tag = AudioSession.TAG;
                stringBuilder = new StringBuilder();
                stringBuilder.append(Trace.location()).append("audio written");
            }
            tag = AudioSession.TAG;
            stringBuilder = new StringBuilder();
            stringBuilder.append(Trace.location()).append("send stopped");
        } catch (Exception e1) {
            // A failure after stop was requested is not flagged as finished.
            if (!this.stopped.get()) {
                this.finished.set(true);
            }
            e1.printStackTrace();
        }
    }
}
