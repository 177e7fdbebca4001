package unnamed;

/** An HTTP/1 exchange's sink and its state (3 once the request body is written). */
public final class ResponseHolder {
    public final ResponseBodySource sink;
    public int state;

    public ResponseHolder(ResponseBodySource sink) {
        this.sink = sink;
    }
}
