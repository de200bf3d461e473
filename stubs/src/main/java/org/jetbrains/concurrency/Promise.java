// Stand-in for the IDE platform's Promise: here only an already resolved one.
package org.jetbrains.concurrency;

import java.util.function.Consumer;

public interface Promise<T> {
  Promise<T> onSuccess(Consumer<? super T> handler);
}
