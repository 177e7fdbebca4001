package unnamed;

/** Results that arrived for a request. */
public final class ResultEvent {
    public final int requestId;
    public final ResultPayload payload;

    public ResultEvent(int requestId, ResultPayload payload) {
        this.requestId = requestId;
        this.payload = payload;
    }
}
