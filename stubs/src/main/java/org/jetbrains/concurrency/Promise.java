// Stand-in for the platform's Promise, over a CompletableFuture.
package org.jetbrains.concurrency;

import java.util.concurrent.*;
import java.util.function.*;

/**
 * A class over a CompletableFuture here, while the platform's Promise is an interface.
 */
public class Promise<T> {
  final CompletableFuture<T> myFuture;

  Promise(CompletableFuture<T> future) {
    myFuture = future;
  }

  public <R> Promise<R> then(Function<? super T, ? extends R> done) {
    return new Promise<>(myFuture.thenApply(done));
  }

  public <R> Promise<R> thenAsync(Function<? super T, Promise<R>> done) {
    return new Promise<>(myFuture.thenCompose(value -> done.apply(value).myFuture));
  }

  public Promise<T> onSuccess(Consumer<? super T> handler) {
    myFuture.thenAccept(handler);
    return this;
  }

  public Promise<T> onError(Consumer<? super Throwable> rejected) {
    myFuture.whenComplete((value, error) -> {
      if (error != null) rejected.accept(error instanceof CompletionException ? error.getCause() : error);
    });
    return this;
  }

  public Promise<T> processed(Promise<? super T> child) {
    myFuture.whenComplete((value, error) -> {
      if (error == null) child.myFuture.complete(value);
      else child.myFuture.completeExceptionally(error instanceof CompletionException ? error.getCause() : error);
    });
    return this;
  }

  public T blockingGet(int timeout) throws TimeoutException, ExecutionException {
    try {
      return myFuture.get(timeout, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      throw new ExecutionException(e);
    }
  }
}
