// Stand-in for the platform's ModalityState: the stand-in's event thread runs everything in order.
package com.intellij.openapi.application;

import java.awt.Component;

public final class ModalityState {
  private static final ModalityState ANY = new ModalityState();
  public static final ModalityState NON_MODAL = new ModalityState();

  public static ModalityState any() {
    return ANY;
  }

  public static ModalityState defaultModalityState() {
    return NON_MODAL;
  }

  public static ModalityState stateForComponent(Component component) {
    // Always NON_MODAL; the platform gives the component's dialog state.
    return NON_MODAL;
  }
}
