package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

// Mode 0 hands a finished pending result to a ResultHolder; mode 1 drops it from a tracker.
public final class ResultDeliverer {

    public final int mode;

    public final BasePendingResult pendingResult;

    public final Object target;

    /**
     * Mode 1: completion only removes the result from the tracker's map, and the status is
     * ignored.
     */
    public ResultDeliverer(PendingResultTracker tracker, BasePendingResult basePendingResult) {
        mode = 1;
        this.pendingResult = basePendingResult;
        Objects.requireNonNull(tracker);
        this.target = tracker;
    }

    public final void onComplete(Status status) {
        switch (mode) {
            case 0:
                // Only this branch reads the result. The others pass the status to the holder as
                // an exception: an ApiError when a resolution is set, otherwise a StatusException.
                if (status.statusCode <= 0) {
                    BasePendingResult pending = this.pendingResult;
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    Checks.checkState("Result has already been consumed.", !pending.consumed);
                    try {
                        // This polls without blocking. If the wait is unfinished or interrupted,
                        // forceFailureUnlessReady is called with a fixed status before readiness
                        // is checked.
                        if (!pending.readyLatch.await(0, timeUnit)) {
                            pending.forceFailureUnlessReady(Status.RESULT_TIMEOUT);
                        }
                    } catch (InterruptedException unused) {
                        pending.forceFailureUnlessReady(Status.RESULT_INTERRUPTED);
                    }
                    Checks.checkState("Result is not ready.", pending.isReady());
                    ApiResult value = null;
                    // The checks are repeated under the lock because another thread may take the
                    // result between the first check and here. Taking it also clears the stored
                    // value.
                    synchronized (pending.lock) {
                        Checks.checkState("Result has already been consumed.", !pending.consumed);
                        Checks.checkState("Result is not ready.", pending.isReady());
                        value = pending.result;
                        pending.result = null;
                        pending.consumed = true;
                    }
                    // The holder gets null only when callbackRef held no value. Otherwise
                    // logUnexpected runs and this call never completes the holder.
                    if (pending.callbackRef.getAndSet(null) == null) {
                        Checks.checkNotNull(value);
                        ((ResultHolder) this.target).setResult(null);
                        return;
                    }
                    ToastHelper.logUnexpected();
                } else if (status.resolution != null) {
                    ((ResultHolder) this.target).setException(new ApiError(status));
                } else {
                    ((ResultHolder) this.target).setException(new StatusException(status));
                }
                return;
            // Any mode other than 0 takes this path.
            default:
                ((PendingResultTracker) this.target).pendingResults.remove(this.pendingResult);
                return;
        }
    }

    public ResultDeliverer(BasePendingResult basePendingResult, ResultHolder holder, DeliveryKey key) {
        mode = 0;
        this.pendingResult = basePendingResult;
        this.target = holder;
    }
}
