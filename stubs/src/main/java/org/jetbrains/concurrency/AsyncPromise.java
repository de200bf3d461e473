// Stand-in for the platform's AsyncPromise.
package org.jetbrains.concurrency;

import java.util.concurrent.CompletableFuture;

public class AsyncPromise<T> extends Promise<T> {
  public AsyncPromise() {
    super(new CompletableFuture<>());
  }

  public void setResult(T result) {
    myFuture.complete(result);
  }

  public void setError(Throwable error) {
    myFuture.completeExceptionally(error);
  }

  public void setError(String message) {
    // Plain RuntimeException here, not the platform's MessageError.
    setError(new RuntimeException(message));
  }
}
