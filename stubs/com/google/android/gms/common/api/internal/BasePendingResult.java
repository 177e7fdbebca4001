// Stand-in for GMS's BasePendingResult: a result that becomes ready once and is consumed once.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ApiResult;

public class BasePendingResult {
  public final Object lock = new Object();
  public final CountDownLatch readyLatch = new CountDownLatch(1);
  public final AtomicReference callbackRef = new AtomicReference();
  public ApiResult result;
  public boolean consumed;

  /** Sets the result and makes it ready; a second result is ignored. */
  public void setResult(ApiResult result) {
    synchronized (lock) {
      if (isReady()) {
        return;
      }
      this.result = result;
      readyLatch.countDown();
    }
  }

  /** Fails with status unless a result is already ready. */
  public void forceFailureUnlessReady(Status status) {
    setResult(new ApiResult(status));
  }

  public boolean isReady() {
    return readyLatch.getCount() == 0;
  }
}
