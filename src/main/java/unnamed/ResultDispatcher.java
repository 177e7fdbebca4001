package unnamed;

import java.util.concurrent.CompletableFuture;

/** Completes a request's result once; the release completes when a scheduled slot was used. */
public final class ResultDispatcher {
    public final ResultQueue queue;
    public boolean completed;
    public final CompletableFuture resultCompleter = new CompletableFuture();
    public final CompletableFuture releaseCompleter = new CompletableFuture();

    public ResultDispatcher(ResultQueue queue) {
        this.queue = queue;
    }

    public void markCompleted() {
        completed = true;
    }
}
