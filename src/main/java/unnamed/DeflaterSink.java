/*
 * Puts two write paths behind one sink interface. Kind 0 is built from a DataBuffer and a
 * Deflater: it compresses each written segment through drainDeflater into a BufferedSinkImpl over
 * that buffer, flush forces a sync flush, and close finishes the stream. Kind 1 is built from a
 * ResponseHolder: it writes straight to the holder's sink under a SinkTimeout wrapper, and on
 * close it detaches that timeout and sets the holder's state to 3. For both kinds the closed flag
 * makes a second close do nothing.
 */
package unnamed;

import java.util.zip.Deflater;

// Kind 0 deflates into a buffered sink; kind 1 writes through a ResponseHolder's sink.
public final class DeflaterSink implements ResponseBodySource {

    /**
     * Set by close. For kind 1 it also makes write fail and flush do nothing.
     */
    public boolean closed;

    public final int kind;

    /**
     * Holds the Deflater for kind 0 and the ResponseHolder for kind 1.
     */
    public final Object primary;

    /**
     * Holds the BufferedSinkImpl for kind 0 and the SinkTimeout for kind 1.
     */
    public final Object secondary;

    public DeflaterSink(ResponseHolder holder) {
        kind = 1;
        primary = holder;
        secondary = new SinkTimeout(holder.sink.timeout());
    }

    @Override
    public final void write(DataBuffer source, long byteCount) {
        int i = kind;
        Object target = primary;
        switch (i) {
            case 0: {
                RoundingUtils.checkOffsetAndCount(source.size, 0L, byteCount);
                long consumed;
                // Each pass feeds at most the unread part of the head segment. For example, 100
                // bytes asked with 64 left in the head are fed as 64, then 36 from the next
                // segment.
                for (; byteCount > 0L; byteCount -= consumed) {
                    BufferSegment segment = source.head;
                    int toDeflate = (int) Math.min(byteCount, segment.limit - segment.pos);
                    ((Deflater) target).setInput(segment.data, segment.pos, toDeflate);
                    // drainDeflater returns only once the deflater needs input, so this segment's
                    // bytes are consumed before the segment can be recycled below.
                    drainDeflater(false);
                    long size = source.size;
                    consumed = toDeflate;
                    source.size = size - consumed;
                    // A fully read segment is unlinked from the source and handed back for reuse.
                    if ((segment.pos += toDeflate) == segment.limit) {
                        source.head = segment.pop();
                        SegmentRecycler.recycle(segment);
                    }
                }
                return;
            }
            default: {
                if (!closed) {
                    TimeUtils.checkOffsetAndCount(source.size, 0L, byteCount);
                    ((ResponseHolder) target).sink.write(source, byteCount);
                } else {
                    ToastHelper.fail("closed");
                }
                return;
            }
        }
    }

    /**
     * Deflates into the free tail of the last segment, at most BufferSegment.SIZE - limit bytes per
     * call.
     */
    public void drainDeflater(boolean syncFlush) {
        Deflater deflater = (Deflater) primary;
        BufferedSinkImpl sink = (BufferedSinkImpl) secondary;
        DataBuffer buffer = sink.buffer;
        // Loops until a pass produces no output while the deflater needs input. A pass with no
        // output that does not need input simply repeats.
        while (true) {
            BufferSegment segment = buffer.writableSegment(1);
            byte[] data = segment.data;
            int limit = segment.limit;
            int deflated;
            if (syncFlush) {
                deflated = deflater.deflate(data, limit, BufferSegment.SIZE - limit, Deflater.SYNC_FLUSH);
            } else {
                deflated = deflater.deflate(data, limit, BufferSegment.SIZE - limit);
            }
            // Output extends the segment's limit and the buffer's size by the same count, then
            // whole segments are pushed on to the underlying sink.
            if (deflated > 0) {
                segment.limit += deflated;
                buffer.size += (long) deflated;
                sink.emitCompleteSegments();
                continue;
            }
            if (deflater.needsInput()) {
                // A segment still empty here was only taken to give deflate room, so it is removed
                // rather than left as an empty tail.
                if (segment.pos == segment.limit) {
                    buffer.head = segment.pop();
                    SegmentRecycler.recycle(segment);
                }
                return;
            }
        }
    }

    @Override
    public final IoTimeout timeout() {
        // Kind 0 reports the wrapped sink's timeout, and kind 1 its own SinkTimeout.
        switch (kind) {
            case 0:
                return ((BufferedSinkImpl) secondary).sink.timeout();
            default:
                return (SinkTimeout) secondary;
        }
    }

    @Override
    public final void close() {
        try {
            int i = kind;
            Object second = secondary;
            Object first = primary;
            switch (i) {
                case 0: {
                    Deflater deflater = (Deflater) first;
                    if (!closed) {
                        Throwable error;
                        // The steps run in the order finish, drain, end, close, and each runs even
                        // if an earlier one threw. Only the first error is kept, and it is
                        // rethrown after closed is set.
                        try {
                            deflater.finish();
                            drainDeflater(false);
                            error = null;
                        } catch (Throwable e) {
                            error = e;
                        }
                        try {
                            deflater.end();
                        } catch (Throwable e) {
                            if (error == null) {
                                error = e;
                            }
                        }
                        try {
                            ((BufferedSinkImpl) second).close();
                        } catch (Throwable e) {
                            if (error == null) {
                                error = e;
                            }
                        }
                        closed = true;
                        if (error != null) {
                            throw error;
                        }
                    }
                    return;
                }
                default: {
                    ResponseHolder holder = (ResponseHolder) first;
                    if (!closed) {
                        closed = true;
                        // The previous timeout is swapped for IoTimeout.NONE before its deadline
                        // and timeout are cleared.
                        SinkTimeout sinkTimeout = (SinkTimeout) second;
                        IoTimeout timeout = sinkTimeout.timeout;
                        sinkTimeout.timeout = IoTimeout.NONE;
                        timeout.clearDeadline();
                        timeout.clearTimeout();
                        holder.state = 3;
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void flush() {
        switch (kind) {
            case 0:
                // SYNC_FLUSH makes the deflater emit all pending compressed output, so the flush
                // below passes on everything written so far.
                drainDeflater(true);
                ((BufferedSinkImpl) secondary).flush();
                return;
            default:
                if (!closed) {
                    ((ResponseHolder) primary).sink.flush();
                }
                return;
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return "DeflaterSink(" + (BufferedSinkImpl) secondary + ")";
            default:
                return super.toString();
        }
    }

    /**
     * Kind 0: output is deflated into a new BufferedSinkImpl over sink, and close ends the
     * deflater.
     */
    public DeflaterSink(DataBuffer sink, Deflater deflater) {
        kind = 0;
        BufferedSinkImpl bufferedSink = new BufferedSinkImpl(sink);
        secondary = bufferedSink;
        primary = deflater;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
