/*
 * Encodes and decodes Speex narrowband frames by passing them to a jspeex SpeexEncoder and
 * SpeexDecoder, one of each per instance. openEncoder must run before encode, and openDecoder
 * before decode. Until then the field stays null and the call throws NullPointerException. The
 * encoder and decoder are independent, so an instance may hold either or both.
 */
package de.solnotia.speex;

import java.io.StreamCorruptedException;

import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

/**
 * Speex narrowband codec (8 kHz mono, 160-sample frames of 20 ms), handing on to jspeex.
 */
public final class Speex {
    /**
     * Mode 0 selects narrowband in jspeex's init, and it must agree with the 8000 Hz rate below.
     */
    private static final int NARROWBAND = 0;
    private static final int SAMPLE_RATE = 8000;

    private SpeexEncoder encoder;
    private SpeexDecoder decoder;

    public void openEncoder(int quality) {
        encoder = new SpeexEncoder();
        // The last argument sets one channel, and quality is passed through without any check.
        encoder.init(NARROWBAND, quality, SAMPLE_RATE, 1);
    }

    public void openDecoder() {
        decoder = new SpeexDecoder();
        // The decoder uses one channel, with the enhanced flag off.
        decoder.init(NARROWBAND, SAMPLE_RATE, 1, false);
    }

    /**
     * Encodes one frame of 160 samples into out at offset and returns the number of bytes written.
     */
    public int encode(short[] pcm, byte[] out, int offset) {
        // The whole array is handed over, so 160 samples make exactly one 20 ms frame.
        encoder.processData(pcm, 0, pcm.length);
        return encoder.getProcessedData(out, offset);
    }

    /**
     * Decodes one frame into pcm and returns the number of samples. A frame that does not decode
     * is treated as lost, so the decoder conceals it.
     */
    public int decode(byte[] data, int offset, int length, short[] pcm) {
        try {
            decoder.processData(data, offset, length);
        } catch (StreamCorruptedException e) {
            // A corrupt frame is replaced by a lost-frame call, so the caller still gets a frame
            // of samples. Only if that also fails does the error escape, wrapped as an unchecked
            // exception.
            try {
                decoder.processData(true);
            } catch (StreamCorruptedException lost) {
                throw new IllegalStateException(lost);
            }
        }
        // Samples are written into pcm from index 0, and the count is returned whichever branch
        // produced them.
        return decoder.getProcessedData(pcm, 0);
    }
}
