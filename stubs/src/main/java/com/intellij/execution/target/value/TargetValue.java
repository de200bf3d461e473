// Stand-in for the platform's TargetValue: a value on this machine and on the target.
package com.intellij.execution.target.value;

import com.intellij.util.Function;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public record TargetValue<T>(Promise<T> getLocalValue, Promise<T> getTargetValue) {
  public static <T> TargetValue<T> fixed(T value) {
    return new TargetValue<>(Promises.resolvedPromise(value), Promises.resolvedPromise(value));
  }

  public static <T, R> TargetValue<R> map(TargetValue<T> value, Function<? super T, ? extends R> mapper) {
    return new TargetValue<>(value.getLocalValue.then(mapper::fun), value.getTargetValue.then(mapper::fun));
  }
}
