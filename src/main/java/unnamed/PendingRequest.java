package unnamed;

/** A request waiting for its result. */
public final class PendingRequest {
    public final int requestId;
    public final ResultDispatcher resultDispatcher;

    public PendingRequest(int requestId, ResultDispatcher resultDispatcher) {
        this.requestId = requestId;
        this.resultDispatcher = resultDispatcher;
    }

    /** Completes the request with result unless it completed before. */
    public void complete(Object result) {
        if (!resultDispatcher.completed) {
            resultDispatcher.markCompleted();
            resultDispatcher.resultCompleter.complete(result);
        }
    }
}
