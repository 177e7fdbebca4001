package unnamed;

/** A timeout that forwards to another one, which can be swapped. */
public class SinkTimeout extends IoTimeout {
    public IoTimeout timeout;

    public SinkTimeout(IoTimeout timeout) {
        this.timeout = timeout;
    }

    @Override
    public IoTimeout clearDeadline() {
        return timeout.clearDeadline();
    }

    @Override
    public IoTimeout clearTimeout() {
        return timeout.clearTimeout();
    }
}
