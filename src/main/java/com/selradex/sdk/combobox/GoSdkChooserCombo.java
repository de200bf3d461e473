/*
 * Specializes the chooser for GoSdk. It lists SDKs from the GoSdkList instance, uses GoSdk.NULL as
 * the empty entry and builds popup actions through GoSdkProvider.
 */
package com.selradex.sdk.combobox;

import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkProvider;
import com.intellij.openapi.application.ModalityState;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class GoSdkChooserCombo extends GoBasedSdkChooserCombo<GoSdk> {

  /**
   * The cast holds because this provider is passed only by this class's constructors, so the combo
   * handed back is always a GoSdkChooserCombo.
   */
  private final static GoSdkActionsProvider<GoSdk> SDK_ACTIONS_PROVIDER =
    combo -> GoSdkProvider.createSdkActions((GoSdkChooserCombo)combo);

  public GoSdkChooserCombo(GoSdk... additionalSdks) {
    super(new MyGoSdkListProvider(), SDK_ACTIONS_PROVIDER, GoSdk.NULL, additionalSdks);
  }

  public GoSdkChooserCombo(@NotNull Validator<GoSdk> validator, GoSdk... additionalSdks) {
    super(validator, new MyGoSdkListProvider(), SDK_ACTIONS_PROVIDER, GoSdk.NULL, additionalSdks);
  }

  @NotNull
  @Override
  public GoSdk getSdk() {
    GoSdk sdk = super.getSdk();
    assert sdk != null;
    return sdk;
  }

  private static final class MyGoSdkListProvider implements GoSdkListProvider<GoSdk> {
    @NotNull
    @Override
    public List<GoSdk> getAllKnownSdks() {
      List<GoSdk> goSdks = GoSdkList.getInstance().getAllGoSdks();
      assert goSdks != null;
      return goSdks;
    }

    @NotNull
    @Override
    public List<GoSdk> discoverSdks(ModalityState modalityState) {
      // Reloads the global list with a callback that does nothing, then returns the whole list,
      // including SDKs already shown; addSdk skips those by equality.
      GoSdkList.getInstance().reloadSdks(modalityState, sdk -> {
        // do nothing
      });
      List<GoSdk> allGoSdks = GoSdkList.getInstance().getAllGoSdks();
      assert allGoSdks != null;
      return allGoSdks;
    }
  }
}
