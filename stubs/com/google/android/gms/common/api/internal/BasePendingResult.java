// Stand-in for GMS's BasePendingResult: a result that becomes ready once and is consumed once.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ApiResult;

public class BasePendingResult {
  public final Object a = new Object();
  public final CountDownLatch b = new CountDownLatch(1);
  public final AtomicReference d = new AtomicReference();
  public ApiResult e;
  public boolean g;

  /** Sets the result and makes it ready; a second result is ignored. */
  public void setResult(ApiResult result) {
    synchronized (a) {
      if (d()) {
        return;
      }
      e = result;
      b.countDown();
    }
  }

  /** Fails with status unless a result is already ready. */
  public void c(Status status) {
    setResult(new ApiResult(status));
  }

  public boolean d() {
    return b.getCount() == 0;
  }
}
