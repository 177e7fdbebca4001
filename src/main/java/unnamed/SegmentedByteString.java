/*
 * Byte string whose content is spread over several arrays instead of one. For n segments,
 * directory[i] is the running end position of segment i in the string, and directory[n + i] is
 * where that segment's bytes start inside segments[i]. The superclass gets an empty array, so
 * every read is overridden to walk the segments through this directory. Conversions such as
 * base64, hex and toString first flatten everything into one array with toByteArray. Example: a
 * first segment giving 3 bytes from offset 5 and a second giving 4 bytes from offset 0 has
 * directory [3, 7, 5, 0] and size 7.
 */
package unnamed;

import java.security.MessageDigest;

import kotlin.collections.ArraysKt;

public final class SegmentedByteString extends ImmutableBytes {

    public final transient byte[][] segments;
    public final transient int[] directory;

    public SegmentedByteString(byte[][] segments, int[] directory) {
        super(ImmutableBytes.EMPTY.data);
        this.segments = segments;
        this.directory = directory;
    }

    @Override
    public final String base64() {
        return new ImmutableBytes(toByteArray()).base64();
    }

    @Override
    public final ImmutableBytes digest(String algorithm) {
        try {
            // Each segment slice is fed to the digest in string order, which gives the same digest
            // as hashing the flattened bytes. A checked exception, such as
            // NoSuchAlgorithmException for an unknown algorithm name, is rethrown unchecked
            // through sneakyThrow.
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[][] segments = this.segments;
            int length = segments.length;
            int i = 0;
            int segmentStart = 0;
            while (i < length) {
                int segmentEnd = this.directory[i];
                digest.update(segments[i], this.directory[length + i], segmentEnd - segmentStart);
                i++;
                segmentStart = segmentEnd;
            }
            byte[] digestBytes = digest.digest();
            return new ImmutableBytes(digestBytes);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final int size() {
        // The size is the last running end; with the example directory it is directory[1] = 7.
        return this.directory[this.segments.length - 1];
    }

    @Override
    public final String hex() {
        return new ImmutableBytes(toByteArray()).hex();
    }

    @Override
    public final byte[] internalArray() {
        return toByteArray();
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Sizes are compared first, then prefixEquals compares the whole length, so this matches
        // any ImmutableBytes with the same bytes, whether flat or segmented.
        return (o instanceof ImmutableBytes) && ((ImmutableBytes) o).size() == size() && prefixEquals((ImmutableBytes) o, size());
    }

    @Override
    public final byte internalGet(int pos) {
        // An out-of-range pos is rejected before the segment lookup. Example: pos 4 falls in
        // segment 1, whose start is 3 and whose offset is 0, so the byte read is segments[1][1].
        RoundingUtils.checkOffsetAndCount(this.directory[this.segments.length - 1], pos, 1L);
        int segment = SegmentSearch.segmentIndex(this, pos);
        int segmentStart = segment == 0 ? 0 : this.directory[segment - 1];
        int segmentOffset = this.directory[this.segments.length + segment];
        return this.segments[segment][(pos - segmentStart) + segmentOffset];
    }

    @Override
    public final boolean rangeEquals(int offset, int otherOffset, int byteCount, byte[] other) {
        // Out-of-range arguments return false rather than throwing.
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int endIndex = byteCount + offset;
        int segment = SegmentSearch.segmentIndex(this, offset);
        while (offset < endIndex) {
            int segmentStart = segment == 0 ? 0 : this.directory[segment - 1];
            int segmentSize = this.directory[segment] - segmentStart;
            int segmentOffset = this.directory[this.segments.length + segment];
            // Each pass compares up to the end of the current segment or the end of the range,
            // whichever comes first, then moves on to the next segment.
            int count = Math.min(endIndex, segmentSize + segmentStart) - offset;
            int start = (offset - segmentStart) + segmentOffset;
            byte[] data = this.segments[segment];
            for (int k = 0; k < count; k++) {
                if (data[k + start] != other[k + otherOffset]) {
                    return false;
                }
            }
            otherOffset += count;
            offset += count;
            segment++;
        }
        return true;
    }

    @Override
    public final boolean prefixEquals(ImmutableBytes other, int byteCount) {
        // A byteCount larger than this string returns false.
        if (size() - byteCount < 0) {
            return false;
        }
        // Compares this string's first byteCount bytes with other's, one segment slice at a time,
        // by asking other to compare its range against each slice. Example: byteCount 5 with the
        // example directory gives a pass of 3 bytes from segment 0, then 2 bytes from segment 1.
        int segment = SegmentSearch.segmentIndex(this, 0);
        int offset = 0;
        int otherOffset = 0;
        while (offset < byteCount) {
            int segmentStart = segment == 0 ? 0 : this.directory[segment - 1];
            int segmentSize = this.directory[segment] - segmentStart;
            int segmentOffset = this.directory[this.segments.length + segment];
            int count = Math.min(byteCount, segmentSize + segmentStart) - offset;
            // The arguments are other's position, the position inside the segment array, the count
            // and the array, matching the parameter order of rangeEquals above.
            if (!other.rangeEquals(otherOffset, (offset - segmentStart) + segmentOffset, count, this.segments[segment])) {
                return false;
            }
            otherOffset += count;
            offset += count;
            segment++;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hashCodeCache inherited from the superclass holds 0 until a hash has been computed.
        int cached = this.hashCodeCache;
        if (cached != 0) {
            return cached;
        }
        byte[][] segments = this.segments;
        int length = segments.length;
        int i = 0;
        // The same 31-based polynomial as Arrays.hashCode over the concatenated bytes, starting at
        // 1 and taking the bytes in string order.
        int result = 1;
        int segmentStart = 0;
        while (i < length) {
            int offset = this.directory[length + i];
            int segmentEnd = this.directory[i];
            byte[] data = segments[i];
            int limit = (segmentEnd - segmentStart) + offset;
            while (offset < limit) {
                result = (result * 31) + data[offset];
                offset++;
            }
            i++;
            segmentStart = segmentEnd;
        }
        this.hashCodeCache = result;
        return result;
    }

    @Override
    public final ImmutableBytes toAsciiLowercase() {
        return new ImmutableBytes(toByteArray()).toAsciiLowercase();
    }

    @Override
    public final byte[] toByteArray() {
        byte[] result = new byte[size()];
        byte[][] segments = this.segments;
        int length = segments.length;
        int i = 0;
        int segmentStart = 0;
        int resultPos = 0;
        while (i < length) {
            int segmentOffset = this.directory[length + i];
            int segmentEnd = this.directory[i];
            byte[] data = segments[i];
            int count = segmentEnd - segmentStart;
            // copyInto(destination, destinationOffset, startIndex, endIndex) copies the segment's
            // slice to the next free position in result.
            ArraysKt.copyInto(data, result, resultPos, segmentOffset, segmentOffset + count);
            resultPos += count;
            i++;
            segmentStart = segmentEnd;
        }
        return result;
    }

    @Override
    public final void write(SegmentBuffer buffer, int byteCount) {
        // Appends the first byteCount bytes of this string to the buffer's circular segment list
        // without copying them: each new BufferSegment references a segment array directly.
        int segment = SegmentSearch.segmentIndex(this, 0);
        int offset = 0;
        while (offset < byteCount) {
            int segmentStart = segment == 0 ? 0 : this.directory[segment - 1];
            int segmentSize = this.directory[segment] - segmentStart;
            int segmentOffset = this.directory[this.segments.length + segment];
            int count = Math.min(byteCount, segmentSize + segmentStart) - offset;
            int start = (offset - segmentStart) + segmentOffset;
            byte[] data = this.segments[segment];
            // Shared segment pointing into this string's data
            BufferSegment newSegment = new BufferSegment(data, start, start + count, true, false);
            BufferSegment head = buffer.head;
            // An empty buffer gets a one-node ring that points to itself; otherwise the node is
            // pushed after the tail, which is head.prev.
            if (head == null) {
                newSegment.prev = newSegment;
                newSegment.next = newSegment;
                buffer.head = newSegment;
            } else {
                BufferSegment tail = head.prev;
                tail.push(newSegment);
            }
            offset += count;
            segment++;
        }
        // The buffer size is raised once, by the total, after all slices are linked.
        buffer.size += byteCount;
    }

    @Override
    public final String toString() {
		return new ImmutableBytes(toByteArray()).toString();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
