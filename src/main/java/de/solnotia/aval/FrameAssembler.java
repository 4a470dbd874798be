/*
 * Reassembles images sent in numbered chunks and passes each result to an AbstractStream through
 * notifyJpeg. A higher sequence number starts a new image, first sending an empty array, and lower
 * numbers are ignored. Payloads are copied into a buffer sized from each chunk's total-size
 * header. The 256-byte blocks are marked in a BitSet until all are present; the image is then
 * delivered and the expected sequence advances by one.
 */
package de.solnotia.aval;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.BitSet;

public final class FrameAssembler {
    private int sequence = 0;
    private BitSet receivedBlocks = new BitSet();
    private byte[] buffer = new byte[64*1024];
    volatile int resetCount = 0;
    volatile int completeCount = 0;
    volatile int skipCount = 0;
    public void reset() {
        sequence = 0;
        resetCount = 0;
        completeCount = 0;
        skipCount = 0;
    }
    public void addFrame(int sequence, AbstractStream stream) throws InterruptedException {
        // A newer sequence always becomes current here, so the equality check below then counts a
        // skip and sends null.
        if (sequence > this.sequence) {
            resetCount++;
            stream.notifyJpeg(new byte[]{});
            receivedBlocks.clear();
            this.sequence = sequence;
            buffer = null;
        }

        if (sequence == this.sequence) {
            skipCount++;
            stream.notifyJpeg((byte[])null);
        }
    }
    public void addChunk(int sequence, ByteBuffer bb, AbstractStream stream) throws InterruptedException {

        // new
        if (sequence > this.sequence) {
            resetCount++;
            stream.notifyJpeg(new byte[]{});
            receivedBlocks.clear();
            this.sequence = sequence;
            buffer = null;
        }

        if (sequence != this.sequence) {
            return;
        }

        // The header is 6 skipped bytes plus two 4-byte ints (total size, then offset), 14 bytes
        // in all.
        if (bb.limit() < 14) {
            return;
        }
        ((Buffer) bb).position(6);
        int totalSize = bb.getInt();
        if (totalSize < 0) {
            return;
        }
        // A different total size means the chunk belongs to another image, so blocks collected so
        // far are dropped.
        if (buffer == null || totalSize != buffer.length) {
            receivedBlocks.clear();
            buffer = new byte[totalSize];
        }
        // position within image
        int offset = bb.getInt();
        // Rejects chunks that would run past the buffer: with a total of 1000 and 300 payload
        // bytes, only offsets 0 to 700 are accepted.
        if (offset < 0 || offset > buffer.length - bb.remaining()) {
            return;
        }
        while (bb.remaining() > 0) {
            int bytesToRead = Math.min(bb.remaining(), 256);
            bb.get(buffer, offset, bytesToRead);
            // Marks the block each slice starts in: offset 100 with 300 bytes marks block 0 (bytes
            // 100 to 355), then block 1 (bytes 356 to 399).
            receivedBlocks.set(offset / 256);
            offset = offset + bytesToRead;
        }

        // check if image is done
        if(receivedBlocks.nextClearBit(0) > (totalSize - 1) / 256) {
            completeCount++;
            stream.notifyJpeg(buffer);
            buffer = null;
            receivedBlocks.clear();
            this.sequence = this.sequence + 1;
        }
    }
}
