package com.selradex.dlv;

import com.intellij.openapi.diagnostic.Logger;

public final class DlvVm {
  public static final Logger LOG = Logger.getInstance(DlvVm.class);

  private DlvVm() {
  }
}
