/*
 * Runs one of three actions on a RequestOwner, chosen by the branch set at construction. Branch 0
 * hands a pending request to the owner. Branch 1 does the same and also stores the request in the
 * owner's holder, which must be empty. Any other branch treats the value as a result event: on the
 * main thread, it completes the owner's current request if the ids match and that request has not
 * completed yet.
 */
package unnamed;

public final class RequestCallbackConsumer implements Consumer {

    public final int branch;
    public final RequestOwner target;

    public RequestCallbackConsumer(RequestOwner target, int branch) {
        this.branch = branch;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        RequestOwner tgt = this.target;

        switch (this.branch) {
            case 0 -> {
                PendingRequest request = (PendingRequest) value;
                tgt.onRequestAvailable(request);
            }
            case 1 -> {
                PendingRequest request = (PendingRequest) value;
                tgt.onRequestAvailable(request);

                LiveDataHolder holder = tgt.pendingRequestHolder;

                // Requires the holder slot to be empty before it is filled, so a second request
                // cannot replace one that is already pending.
                StateChecks.checkState(
                        "Pending request should be null",
                        holder.pendingRequest == null
                );

                holder.pendingRequest = request;
            }
            default -> {
                final ResultEvent event = (ResultEvent) value;

                AudioSessionHelper.checkMainThread();
                PendingRequest pendingRequest = ((PendingRequest) tgt.currentRequest);
                // Events for a request that is no longer current, or that has no current request,
                // are dropped.
                if (pendingRequest != null &&
                        pendingRequest.requestId == event.requestId) {

                    ResultPayload finishedResults = event.payload;
                    ResultDispatcher resultDispatcher = pendingRequest.resultDispatcher;
                    ResultQueue throttle = resultDispatcher.queue;
                    AudioSessionHelper.checkMainThread();
                    if (!resultDispatcher.completed) {

                        AudioSessionHelper.checkMainThread();
                        // A positive pending count means a slot is already scheduled, and one slot
                        // is used up instead of posting a task. For example, a count of 2 becomes
                        // 1 and nothing is posted. At 0, a ResultTask carrying the results is
                        // posted to the queue's executor.
                        int throttleCount = throttle.pendingCount;
                        boolean isScheduled = throttleCount > 0;
                        if (isScheduled) {
                            throttleCount -= 1;
                            throttle.pendingCount = throttleCount;
                        }

                        if (!isScheduled) {
                            AudioSessionHelper.checkMainThread();
                            throttle.executor.execute(new ResultTask(throttle, 24, finishedResults));
                        }

                        // Marked completed before the completers run, so any later event with the
                        // same id fails the check above and is ignored.
                        resultDispatcher.markCompleted();

                        resultDispatcher.resultCompleter.complete(finishedResults);

                        // The release completer is completed with the queue only when a scheduled
                        // slot was used up.
                        if (isScheduled) {
                            resultDispatcher.releaseCompleter.complete(throttle);
                        }
                    }
                }
            }
        }
    }
}
