// Stand-in for the platform's ThrowableConsumer.
package com.intellij.util;

public interface ThrowableConsumer<Param, E extends Throwable> {
  void consume(Param param) throws E;
}
