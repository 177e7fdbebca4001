package unnamed;

/** A buffer of bytes held in a circular list of segments; as a sink it takes the bytes written. */
public class DataBuffer implements ResponseBodySource {
    public BufferSegment head;
    public long size;

    /** Drops byteCount bytes from the front. */
    public void skip(long byteCount) {
        RoundingUtils.checkOffsetAndCount(size, 0L, byteCount);
        while (byteCount > 0L) {
            BufferSegment segment = head;
            int count = (int) Math.min(byteCount, segment.limit - segment.pos);
            size -= count;
            byteCount -= count;
            segment.pos += count;
            if (segment.pos == segment.limit) {
                head = segment.pop();
                SegmentRecycler.recycle(segment);
            }
        }
    }

    /** Returns a tail segment with room for at least minimumCapacity bytes, adding one if needed. */
    public BufferSegment writableSegment(int minimumCapacity) {
        if (minimumCapacity < 1 || minimumCapacity > BufferSegment.SIZE) {
            throw new IllegalArgumentException("unexpected capacity");
        }
        if (head == null) {
            BufferSegment segment = SegmentRecycler.take();
            segment.next = segment;
            segment.prev = segment;
            head = segment;
            return segment;
        }
        BufferSegment tail = head.prev;
        if (tail.limit + minimumCapacity > BufferSegment.SIZE || !tail.owner) {
            tail = tail.push(SegmentRecycler.take());
        }
        return tail;
    }

    /** Moves byteCount bytes from the front of source to the end of this buffer. */
    @Override
    public void write(DataBuffer source, long byteCount) {
        RoundingUtils.checkOffsetAndCount(source.size, 0L, byteCount);
        while (byteCount > 0L) {
            BufferSegment from = source.head;
            BufferSegment to = writableSegment(1);
            int count = (int) Math.min(byteCount, Math.min(from.limit - from.pos, BufferSegment.SIZE - to.limit));
            System.arraycopy(from.data, from.pos, to.data, to.limit, count);
            to.limit += count;
            size += count;
            source.skip(count);
            byteCount -= count;
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public IoTimeout timeout() {
        return IoTimeout.NONE;
    }
}
