/*
 * Wraps a byte array as a value whose equality and hash follow its content, with the hash cached
 * after first use. Helpers encode it as base64 or hex, digest it, compare ranges, lowercase ASCII
 * and append it to a SegmentBuffer. Nothing here copies the array passed in; internalArray returns
 * it directly, while toByteArray returns a copy.
 */
package unnamed;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

/** An immutable sequence of bytes; equal contents make equal values. */
public class ImmutableBytes {
    public static final ImmutableBytes EMPTY = new ImmutableBytes(new byte[0]);
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public final byte[] data;
    /**
     * Zero means not yet computed, so content whose hash really is 0 is recomputed on every call,
     * with the same result.
     */
    public transient int hashCodeCache;

    public ImmutableBytes(byte[] data) {
        this.data = data;
    }

    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }

    public String hex() {
        char[] result = new char[data.length * 2];
        int i = 0;
        for (byte b : data) {
            // High nibble first: byte 0xA5 (-91) shifts to -6, which masks to 10 ('a'), then the
            // low nibble 5 gives '5'.
            result[i++] = HEX[(b >> 4) & 0xf];
            result[i++] = HEX[b & 0xf];
        }
        return new String(result);
    }

    public ImmutableBytes digest(String algorithm) {
        try {
            return new ImmutableBytes(MessageDigest.getInstance(algorithm).digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int size() {
        return data.length;
    }

    public byte[] internalArray() {
        return data;
    }

    public byte internalGet(int pos) {
        return data[pos];
    }

    /** Whether byteCount bytes from offset equal other's bytes from otherOffset; false if out of range. */
    public boolean rangeEquals(int offset, int otherOffset, int byteCount, byte[] other) {
        // The range must lie inside both arrays: with 10 bytes, offset 8 and byteCount 3, the call
        // returns false because 8 > 7.
        if (offset < 0 || offset > data.length - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        for (int i = 0; i < byteCount; i++) {
            if (data[offset + i] != other[otherOffset + i]) {
                return false;
            }
        }
        return true;
    }

    /** Whether the first byteCount bytes of this and other are equal. */
    public boolean prefixEquals(ImmutableBytes other, int byteCount) {
        // A byteCount longer than either value fails the range check and returns false rather than
        // throwing.
        return other.rangeEquals(0, 0, byteCount, data);
    }

    public ImmutableBytes toAsciiLowercase() {
        for (int i = 0; i < data.length; i++) {
            byte c = data[i];
            if (c >= 'A' && c <= 'Z') {
                // Copies only once it meets the first uppercase byte and lowercases from there on;
                // with no uppercase byte, this same instance is returned.
                byte[] lowercase = data.clone();
                for (int j = i; j < lowercase.length; j++) {
                    byte d = lowercase[j];
                    if (d >= 'A' && d <= 'Z') {
                        // Adding 32 turns 'A' (65) into 'a' (97); every other byte stays as it is.
                        lowercase[j] = (byte) (d + 32);
                    }
                }
                return new ImmutableBytes(lowercase);
            }
        }
        return this;
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    /** Appends the first byteCount bytes to buffer as one shared segment. */
    public void write(SegmentBuffer buffer, int byteCount) {
        BufferSegment segment = new BufferSegment(data, 0, byteCount, true, false);
        if (buffer.head == null) {
            // An empty buffer gets a one-segment ring whose prev and next are the segment itself;
            // otherwise the segment goes through push on the tail, head.prev.
            segment.prev = segment;
            segment.next = segment;
            buffer.head = segment;
        } else {
            buffer.head.prev.push(segment);
        }
        buffer.size += byteCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        return o instanceof ImmutableBytes && ((ImmutableBytes) o).size() == data.length
                && ((ImmutableBytes) o).rangeEquals(0, 0, data.length, data);
    }

    @Override
    public int hashCode() {
        int cached = hashCodeCache;
        if (cached != 0) {
            return cached;
        }
        return hashCodeCache = Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return data.length == 0 ? "[size=0]" : "[hex=" + hex() + "]";
    }
}
