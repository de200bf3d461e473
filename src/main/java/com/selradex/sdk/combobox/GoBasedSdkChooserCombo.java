/*
 * A Swing combo box with a browse button lets the user pick a Go-based SDK. It starts as one big
 * "add" button and switches to the combo as soon as a real SDK is added. The constructor fills the
 * shared SDK list in this order: the additional SDKs, then the known SDKs that pass the validator,
 * then the null SDK. A pooled thread then waits for the component's window and asks the list
 * provider to discover more SDKs. The valid ones are appended on the event thread, after which the
 * progress icon is disposed. Both buttons open a popup of actions from the actions provider, and
 * button and selection events are forwarded to the change listeners.
 */
package com.selradex.sdk.combobox;

import com.selradex.configuration.ColoredListCellRendererWithProgressIcon;
import com.selradex.configuration.GoUIUtil;
import com.selradex.i18n.GoBundle;
import com.selradex.sdk.GoBasedSdk;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.icons.AllIcons;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.ProjectBundle;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.ComboboxWithBrowseButton;
import com.intellij.ui.ComponentUtil;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.AsyncProcessIcon;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoBasedSdkChooserCombo<Sdk extends GoBasedSdk> extends ComboboxWithBrowseButton {
  /**
   * Stands in for the combo and browse button while no real SDK has been added; hideComboBox and
   * showComboBox flip which of them is visible.
   */
  @NotNull private final JButton myAddSdkBigButton = new JButton(GoBundle.message("go.settings.sdk.add.button"));

  /**
   * Copy-on-write, so notifyChanged can iterate while listeners are being added; emptied on
   * dispose.
   */
  private final List<ActionListener> myChangedListeners = ContainerUtil.createLockFreeCopyOnWriteList();
  @NotNull private final Sdk myNullSdk;
  /**
   * Backing list of the combo's CollectionComboBoxModel; addSdk appends here, and the model only
   * reflects the change after update() is called.
   */
  private final List<Sdk> mySdks = new ArrayList<>();

  private final AsyncProcessIcon myAsyncProcessIcon;
  /**
   * Volatile because the pooled discovery thread reads it after dispose may have run on the event
   * thread.
   */
  private volatile boolean isDisposed;
  @NotNull private final Validator<Sdk> myValidator;
  @NotNull private final GoSdkListProvider<Sdk> mySdkListProvider;
  @NotNull private final GoSdkActionsProvider<Sdk> mySdkActionsProvider;

  @Override
  public void dispose() {
    super.dispose();
    isDisposed = true;
    // Clearing the change listeners first means that events arriving during teardown reach no
    // outside code.
    myChangedListeners.clear();

    JComboBox combo = getComboBox();
    UIUtil.dispose(myAddSdkBigButton);
    ActionListener[] listeners = combo.getActionListeners();
    for (ActionListener listener : listeners) {
      combo.removeActionListener(listener);
    }
  }

  public GoBasedSdkChooserCombo(@NotNull GoSdkListProvider<Sdk> sdkListProvider,
                                @NotNull final GoSdkActionsProvider<Sdk> sdkActionsProvider,
                                @NotNull Sdk nullSdk,
                                Sdk... additionalSdks) {
    // Uses a validator that accepts every SDK.
    this(sdk -> ValidationResult.OK, sdkListProvider, sdkActionsProvider, nullSdk, additionalSdks);
  }

  public GoBasedSdkChooserCombo(@NotNull Validator<Sdk> validator,
                                @NotNull GoSdkListProvider<Sdk> sdkListProvider,
                                @NotNull final GoSdkActionsProvider<Sdk> sdkActionsProvider,
                                @NotNull Sdk nullSdk,
                                Sdk... additionalSdks) {
    super(new ComboBox());
    myValidator = validator;
    mySdkListProvider = sdkListProvider;
    mySdkActionsProvider = sdkActionsProvider;
    myAsyncProcessIcon = GoUIUtil.createProcessIcon("Go SDK", this, this::repaint);
    myNullSdk = nullSdk;

    initUi();
    //noinspection unchecked
    ComboBox<Sdk> sdkComboBox = (ComboBox<Sdk>)getComboBox();
    sdkComboBox.setModel(new CollectionComboBoxModel(mySdks));

    // Only the first SDK that addSdk is called with gets selected. Example: with additional [A, B]
    // and valid known [C], A is selected and B and C are not. With no additional SDKs and no valid
    // known ones, the null SDK is selected and the flag stays true, so discovery selects its first
    // valid SDK.
    boolean afterAdded = true;
    for (Sdk additionalSdk : additionalSdks) {
      addSdk(additionalSdk, afterAdded);
      afterAdded = false;
    }

    // Read all known SDKs
    List<Sdk> allKnownSdks = mySdkListProvider.getAllKnownSdks();
    for (Sdk sdk : allKnownSdks) {
      if (myValidator.validate(sdk).isOk()) {
        addSdk(sdk, afterAdded);
        afterAdded = false;
      }
    }
    // The null SDK skips the validator and goes after every other entry added here.
    addSdk(myNullSdk, afterAdded);

    sdkComboBox.setRenderer(new GoSdkRenderer());

    // This registers on the browse button, not the combo; both buttons show the same action popup.
    addActionListener(e -> {
      showOptions(getButton());
      notifyChanged(e);
    });
    myAddSdkBigButton.addActionListener(e -> {
      showOptions(myAddSdkBigButton);

      notifyChanged(e);
    });
    sdkComboBox.addActionListener(e -> {
      notifyChanged(e);
      updateTooltip();
    });
    updateTooltip();

    // In headless mode nothing is discovered and only the synchronously known SDKs are listed.
    if (!ApplicationManager.getApplication().isHeadlessEnvironment()) {
      discoverSdks(afterAdded);
    }
  }

  private void initUi() {
    // init combo and button
    add(myAddSdkBigButton, BorderLayout.WEST);
    myAddSdkBigButton.setToolTipText(GoBundle.message("go.settings.sdk.combo.tooltip"));

    getButton().setToolTipText(GoBundle.message("go.settings.sdk.add.button.tooltip", getButton().getToolTipText()));
    setButtonIcon(AllIcons.General.Add);
    hideComboBox();
  }

  private void hideComboBox() {
    getComboBox().setVisible(false);
    getButton().setVisible(false);
    myAddSdkBigButton.setVisible(true);
  }

  public void showComboBox() {
    getComboBox().setVisible(true);
    getButton().setVisible(true);
    myAddSdkBigButton.setVisible(false);
  }

  private void discoverSdks(boolean afterAdded) {
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      // wait for frame
      waitForWindow(GoBasedSdkChooserCombo.this);

      // Read after the window exists, so the later invokeLater runs in the modality of the dialog
      // holding this combo.
      ModalityState modalityState = ModalityState.stateForComponent(this);

      if (isDisposed) {
        return;
      }

      // add discovered SDKs if needed
      List<Sdk> discoveredSdks = mySdkListProvider.discoverSdks(modalityState);
      ApplicationManager.getApplication().invokeLater(() -> {
        boolean firstDiscovered = true;
        for (Sdk discoveredSdk : discoveredSdks) {
          if (myValidator.validate(discoveredSdk).isOk()) {
            // Selects the first valid discovered SDK only when nothing before the null SDK was
            // selected in the constructor.
            addSdk(discoveredSdk, firstDiscovered && afterAdded);
            firstDiscovered = false;
          }
        }

        ((CollectionComboBoxModel<?>)getComboBox().getModel()).update();
        // Stops the spinner that the renderer shows while discovery runs.
        Disposer.dispose(myAsyncProcessIcon);
        repaint();
      }, modalityState);
    });
  }

  /**
   * If the component has no window yet, one round trip to the event thread with any modality lets
   * pending UI work run first. The assertion then only checks that a window exists; it does not
   * wait again.
   */
  private static void waitForWindow(@NotNull Component component) {
    Application app = ApplicationManager.getApplication();
    if (!app.isHeadlessEnvironment() && ComponentUtil.getWindow(component) == null) {
      app.invokeAndWait(() -> {
        assert ComponentUtil.getWindow(component) != null : component.getClass().getSimpleName() + " without window";
      }, ModalityState.any());
    }
  }

  @NotNull
  public Sdk getSdk() {
    Object selectedItem = getComboBox().getSelectedItem();
    // Any selection that is not a GoBasedSdk, such as null, maps to the null SDK, so callers never
    // get null.
    Sdk sdk = selectedItem instanceof GoBasedSdk ? (Sdk)selectedItem : myNullSdk;
    assert sdk != null;
    return sdk;
  }

  private void updateTooltip() {
    Object item = getComboBox().getSelectedItem();
    // The tooltip shows the selected SDK's home path; null removes the tooltip.
    getComboBox().setToolTipText(item instanceof GoBasedSdk ? VfsUtilCore.urlToPath(((GoBasedSdk)item).getHomeUrl()) : null);
  }

  private void showOptions(@NotNull Component source) {
    // The actions are rebuilt on every popup, receiving this combo.
    AnAction[] sdkActions = mySdkActionsProvider.createSdkActions(this);
    final DefaultActionGroup options = new DefaultActionGroup(sdkActions);

    final DataContext context = DataManager.getInstance().getDataContext(source);
    JBPopupFactory.getInstance().createActionGroupPopup(null, options, context,
                                                        JBPopupFactory.ActionSelectionAid.MNEMONICS,
                                                        false).showUnderneathOf(source);
  }

  @NotNull
  public Validator<Sdk> getValidator() {
    //noinspection ConstantConditions
    return myValidator;
  }

  private final class GoSdkRenderer extends ColoredListCellRendererWithProgressIcon<Sdk> {
    private GoSdkRenderer() {
      super(myAsyncProcessIcon);
    }

    @Override
    protected void customizeCellRenderer(@NotNull JList<? extends Sdk> list,
                                         @Nullable Sdk value,
                                         int index,
                                         boolean selected,
                                         boolean hasFocus) {
      // Both an empty cell and the null SDK render as the "missing SDK" text.
      if (value == null || value == myNullSdk) {
        append(ProjectBundle.message("sdk.missing.item"));
      }
      else {
        assert value != null;
        setIcon(value.getIcon());
        // Invalid SDKs are drawn in error style, and the home path is grayed unless the row is
        // selected.
        append(value.getName(), value.isValid() ? SimpleTextAttributes.REGULAR_ATTRIBUTES : SimpleTextAttributes.ERROR_ATTRIBUTES);
        append(" " + FileUtil.toSystemDependentName(VfsUtilCore.urlToPath(value.getHomeUrl())),
               selected ? SimpleTextAttributes.REGULAR_ATTRIBUTES : SimpleTextAttributes.GRAYED_ATTRIBUTES);
      }
    }
  }

  /**
   * Synchronized to guard mySdks against concurrent callers; selection and visibility changes go
   * to the event thread via invokeLaterIfNeeded.
   */
  public synchronized void addSdk(@NotNull final Sdk newSdk, boolean selectAddedSdk) {
    final JComboBox comboBox = getComboBox();

    // Matches by equality, so a duplicate is not appended; if selection was asked for, the equal
    // entry already in the list is selected instead.
    Sdk oldSdk = ContainerUtil.find(mySdks, newSdk);
    if (oldSdk == null) {
      mySdks.add(newSdk);
      if (selectAddedSdk) {
        ((CollectionComboBoxModel<Sdk>)comboBox.getModel()).update();
        UIUtil.invokeLaterIfNeeded(() -> comboBox.setSelectedItem(newSdk));
      }
    }
    else if (selectAddedSdk) {
      UIUtil.invokeLaterIfNeeded(() -> comboBox.setSelectedItem(oldSdk));
    }

    // Adding any real SDK switches the view from the big button to the combo; adding only the null
    // SDK keeps the button.
    if (newSdk != myNullSdk) {
      UIUtil.invokeLaterIfNeeded(() -> showComboBox());
    }
  }

  private void notifyChanged(ActionEvent event) {
    for (ActionListener changedListener : myChangedListeners) {
      changedListener.actionPerformed(event);
    }
  }

  public void addChangedListener(@NotNull ActionListener changedListener) {
    myChangedListeners.add(changedListener);
  }

  public void selectSdkByUrl(@Nullable String sdkPath) {
    ComboBoxModel comboBoxModel = getComboBox().getModel();
    int itemCount = comboBoxModel.getSize();
    for (int i = 0; i < itemCount; i++) {
      Object el = comboBoxModel.getElementAt(i);
      // An empty path matches only a null model element. Otherwise, the first SDK whose home URL
      // equals sdkPath is selected. With no match, the selection stays unchanged.
      if (StringUtil.isEmpty(sdkPath) && el == null || el instanceof GoBasedSdk && ((GoBasedSdk)el).getHomeUrl().equals(sdkPath)) {
        comboBoxModel.setSelectedItem(el);
        break;
      }
    }
  }

  public void selectFirstNotNullSdk() {
    ComboBoxModel comboBoxModel = getComboBox().getModel();
    int itemCount = comboBoxModel.getSize();
    for (int i = 0; i < itemCount; i++) {
      Object el = comboBoxModel.getElementAt(i);
      // Skips the null SDK, so the selection is unchanged when that is the only entry.
      if (el instanceof GoBasedSdk && el != myNullSdk) {
        comboBoxModel.setSelectedItem(el);
        break;
      }
    }
  }

  /**
   * Decides which known and discovered SDKs are listed; additional SDKs and the null SDK are added
   * without it.
   */
  public interface Validator<Sdk extends GoBasedSdk> {
    ValidationResult validate(@NotNull Sdk sdk);
  }
}
