// Stand-in for the platform's Promises.
package org.jetbrains.concurrency;

public final class Promises {
  public static <T> Promise<T> resolvedPromise() {
    return resolvedPromise(null);
  }

  public static <T> Promise<T> resolvedPromise(T result) {
    // Makes a new, still settable AsyncPromise on each call, while the platform returns an already
    // done promise that is not an AsyncPromise.
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setResult(result);
    return promise;
  }
}
