package unnamed;

/** Collects writes in a buffer and hands complete segments to the sink. */
public final class BufferedSinkImpl {
    public final DataBuffer buffer = new DataBuffer();
    public final ResponseBodySource sink;
    public boolean closed;

    public BufferedSinkImpl(ResponseBodySource sink) {
        this.sink = sink;
    }

    /** Writes every full segment to the sink and keeps a partly filled tail segment buffered. */
    public void emitCompleteSegments() {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        long count = buffer.size;
        if (count == 0L) {
            return;
        }
        BufferSegment tail = buffer.head.prev;
        if (tail.limit < BufferSegment.SIZE && tail.owner) {
            count -= tail.limit - tail.pos;
        }
        if (count > 0L) {
            sink.write(buffer, count);
        }
    }

    public void flush() {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        if (buffer.size > 0L) {
            sink.write(buffer, buffer.size);
        }
        sink.flush();
    }

    /** Writes what is buffered and closes the sink; the first failure is rethrown. */
    public void close() {
        if (closed) {
            return;
        }
        RuntimeException error = null;
        try {
            if (buffer.size > 0L) {
                sink.write(buffer, buffer.size);
            }
        } catch (RuntimeException e) {
            error = e;
        }
        try {
            sink.close();
        } catch (RuntimeException e) {
            if (error == null) {
                error = e;
            }
        }
        closed = true;
        if (error != null) {
            throw error;
        }
    }

    @Override
    public String toString() {
        return "buffer(" + sink + ")";
    }
}
