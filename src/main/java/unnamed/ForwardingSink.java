/*
 * Base for sinks that pass write, flush, close and timeout straight to a wrapped
 * ResponseBodySource; subclasses may override write, flush and close to act around the delegate
 * call, while timeout and toString stay fixed.
 */
package unnamed;

public abstract class ForwardingSink implements ResponseBodySource {
    public final ResponseBodySource delegate;

    public ForwardingSink(ResponseBodySource delegate) {
        delegate.getClass();
        this.delegate = delegate;
    }

    @Override
    public void write(SinkBuffer buffer, long limit) {
        buffer.getClass();
        this.delegate.write(buffer, limit);
    }

    @Override
    public final SinkTimeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public void close() {
        this.delegate.close();
    }

    @Override
    public void flush() {
        this.delegate.flush();
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + "(" + this.delegate + ")";
    }
}
