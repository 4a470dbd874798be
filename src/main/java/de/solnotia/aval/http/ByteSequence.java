/*
 * Holds a growable sequence of bytes, boxed in a list, with search, slicing and splitting used to
 * take HTTP messages apart. find locates the first occurrence of a pattern and returns its start
 * and length, and contains, suffixFrom and split build on it while endsWith builds on slice. Every
 * public method synchronizes on the instance, so calls from different threads don't interleave
 * within one sequence.
 */
package de.solnotia.aval.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ByteSequence implements Cloneable {
    public static final byte[] CRLF = "\r\n".getBytes();
    /**
     * Two CRLFs in a row, which is the blank line that ends an HTTP header block.
     */
    public static final byte[] EMPTY = "\r\n\r\n".getBytes();
    private ArrayList bytes = new ArrayList();

    public ByteSequence() {
        super();
    }

    private static byte[] listToBytes(final List list) {
        final byte[] ret = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ret[i] = (Byte) list.get(i);
        }
        return ret;
    }

    public final synchronized int size() {
        return bytes.size();
    }

    /**
     * The region is read as (start, length): for a size of 10 and region (3, 4) the result holds
     * bytes 3 to 6. A negative start or an end past size throws IllegalArgumentException.
     */
    public final synchronized ByteSequence slice(final IntPair region) {
        final long begin = region.first;
        final long end = region.first + region.second;
        if ((begin < 0) || (end > bytes.size())) {
            throw new IllegalArgumentException();
        }
        return new ByteSequence(listToBytes(bytes.subList((int) begin, (int) end)));
    }

    private synchronized ByteSequence slice(final int begin, final int end) {
        return slice(IntPair.of(begin, end - begin));
    }

    public final synchronized void append(final byte b) {
        bytes.add(Byte.valueOf(b));
    }

    public final synchronized void append(final byte[] bytes) {
        if (bytes == null) {
            return;
        }
        for (byte b : bytes) {
            this.bytes.add(Byte.valueOf(b));
        }
    }

    public final synchronized ByteSequence suffixFrom(
            final byte[] pattern) {
        return slice(find(pattern).first, size());
    }

    public final synchronized byte[] toByteArray() {
        return listToBytes(bytes);
    }

    private ByteSequence(final byte[] bytes) {
        this();
        append(bytes);
    }

    /**
     * Returns the first match as (index, length), or IntPair.ZERO when the pattern does not occur;
     * contains and split compare the result against ZERO by identity.
     */
    public final synchronized IntPair find(final byte[] pattern) {
        final IntPair nullPair = IntPair.ZERO;
        final List l = com.google.common.primitives.Bytes.asList(pattern);
        final int idx = Collections.indexOfSubList(bytes, l);
        if (idx < 0) {
            return nullPair;
        }
        return IntPair.of(idx, pattern.length);
    }

    public final synchronized Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final synchronized boolean contains(final byte[] pattern) {
        return (find(pattern) != IntPair.ZERO);
    }

    public final synchronized boolean endsWith(final byte[] pattern) {
        if (pattern.length > size()) {
            return false;
        }
        // Compares the last pattern.length bytes with the pattern; for a 10-byte sequence and a
        // 4-byte pattern that is region (6, 4).
        return Arrays.equals(pattern, slice(IntPair.of(size() - pattern.length, pattern.length)).toByteArray());
    }

    /**
     * Splits recursively at each token; with no token the list holds this sequence itself, not a
     * copy. A trailing token yields an empty last piece, so "a\r\n" split on CRLF gives "a" and
     * "".
     */
    public final synchronized List split(final byte[] tok) {
        final List ret = new ArrayList();
        final IntPair next = find(tok);
        if (next == IntPair.ZERO) {
            ret.add(this);
            return ret;
        }
        ret.add(slice(IntPair.of(0, next.first)));
        final int end = next.first + next.second;
        final ByteSequence rem = slice(IntPair.of(end, size() - end));
        ret.addAll(rem.split(tok));
        return ret;
    }

    public final synchronized String toString() {
        // Decodes with the platform default charset.
        return new String(toByteArray());
    }

}
