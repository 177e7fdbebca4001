package unnamed;

/** A small pool of unused segments, at most 64 KiB. */
public final class SegmentRecycler {
    private static final int MAX_SEGMENTS = 8;
    private static BufferSegment pool;
    private static int count;

    private SegmentRecycler() {
    }

    public static synchronized BufferSegment take() {
        BufferSegment segment = pool;
        if (segment == null) {
            return new BufferSegment();
        }
        pool = segment.next;
        segment.next = null;
        count--;
        return segment;
    }

    /** Takes back a segment that nothing else shares; others are left to the collector. */
    public static synchronized void recycle(BufferSegment segment) {
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException("segment still linked");
        }
        if (segment.shared || !segment.owner || count >= MAX_SEGMENTS) {
            return;
        }
        segment.pos = 0;
        segment.limit = 0;
        segment.next = pool;
        pool = segment;
        count++;
    }
}
