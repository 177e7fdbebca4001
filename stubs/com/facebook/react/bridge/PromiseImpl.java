// Stand-in for React Native's PromiseImpl: settles once and keeps its value or its error, so the
// caller (the host or a test) can read how a module call ended.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
  private boolean settled;
  private Object value;
  private String code;
  private String message;
  private Throwable throwable;

  @Override
  public synchronized void resolve(Object value) {
    if (settled) return;
    settled = true;
    this.value = value;
    notifyAll();
  }

  @Override
  public void reject(String code, String message) {
    reject(code, message, null);
  }

  @Override
  public synchronized void reject(String code, String message, Throwable throwable) {
    if (settled) return;
    settled = true;
    this.code = code;
    this.message = message;
    this.throwable = throwable;
    notifyAll();
  }

  public synchronized boolean isSettled() {
    return settled;
  }

  public synchronized boolean isRejected() {
    return settled && code != null;
  }

  public synchronized Object getValue() {
    return value;
  }

  public synchronized String getCode() {
    return code;
  }

  public synchronized String getMessage() {
    return message;
  }

  public synchronized Throwable getThrowable() {
    return throwable;
  }

  /** Waits up to timeoutMs for the promise to settle; returns whether it did. */
  public synchronized boolean await(long timeoutMs) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMs;
    while (!settled) {
      long left = end - System.currentTimeMillis();
      if (left <= 0) return false;
      wait(left);
    }
    return true;
  }
}
