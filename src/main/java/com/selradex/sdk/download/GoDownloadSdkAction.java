/*
 * Adds a download entry to a Go-based SDK chooser combo. Running it opens a modal dialog in which
 * the user picks a version and a target directory. On OK the downloader builds a placeholder SDK
 * for that download and adds it to the combo. The dialog fills its sorted version list on a pooled
 * thread while a spinner animates in the combo renderer. If loading fails, validation shows an
 * error with a reload link that restarts loading. The chosen directory is stored in
 * PropertiesComponent and offered as the default next time.
 */
package com.selradex.sdk.download;

import com.selradex.configuration.ColoredListCellRendererWithProgressIcon;
import com.selradex.configuration.GoUIUtil;
import com.selradex.execution.GoRunUtil;
import com.selradex.i18n.GoBundle;
import com.selradex.sdk.GoBasedSdk;
import com.selradex.sdk.GoSdkUtil;
import com.selradex.sdk.combobox.GoBasedSdkChooserCombo;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.ComboboxSpeedSearch;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.SortedComboBoxModel;
import com.intellij.util.SmartList;
import com.intellij.util.SystemProperties;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.AsyncProcessIcon;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UI;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoDownloadSdkAction<Sdk extends GoBasedSdk> extends DumbAwareAction {
  private static final String DOWNLOAD_SDK_LAST_TARGET_PATH_KEY = "go.download.sdk.last.target.path";
  private final @NotNull GoBasedSdkChooserCombo<Sdk> myCombo;
  private final @NotNull GoSdkDownloaderDialog<? extends Sdk> myDownloader;
  /**
   * Orders the version strings in the dialog's sorted combo model.
   */
  private final @NotNull Comparator<String> myVersionComparator;

  public GoDownloadSdkAction(@NotNull GoBasedSdkChooserCombo<Sdk> combo,
                             @NotNull GoSdkDownloaderDialog<? extends Sdk> downloaderDialog,
                             @NotNull Comparator<String> versionsComparator) {
    // The name is given as a supplier, so the bundle text is looked up when needed.
    super(() -> GoBundle.message("go.settings.sdk.download.action.name"));
    myCombo = combo;
    myDownloader = downloaderDialog;
    myVersionComparator = versionsComparator;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    GoDownloadSdkDialog dialog = new GoDownloadSdkDialog(e.getProject());
    // Nothing is stored or created unless the dialog closes with OK; cancelling leaves the saved
    // path and the combo unchanged.
    if (dialog.showAndGet()) {
      String targetPath = dialog.myTargetDirectoryTextField.getText();
      PropertiesComponent.getInstance().setValue(DOWNLOAD_SDK_LAST_TARGET_PATH_KEY, targetPath);
      Sdk downloadingSdk = myDownloader.createDownloadingSdk(String.valueOf(dialog.myVersionsCombo.getSelectedItem()), targetPath);
      myCombo.addSdk(downloadingSdk, true);
    }
  }

  /**
   * Uses the last stored path, else the first GOPATH root, else an "sdk" folder in the user home;
   * for example, a home of /home/user gives /home/user/sdk.
   */
  private static String getDefaultTargetPath() {
    String lastTarget = PropertiesComponent.getInstance().getValue(DOWNLOAD_SDK_LAST_TARGET_PATH_KEY);
    if (lastTarget != null) return lastTarget;
    Collection<VirtualFile> roots = GoSdkUtil.getGoPathRoots(null, null);
    VirtualFile firstItem = ContainerUtil.getFirstItem(roots);
    if (firstItem != null) {
      return firstItem.getPresentableUrl();
    }
    return FileUtil.join(SystemProperties.getUserHome(), "sdk");
  }

  /**
   * Draws each version as plain text; the superclass takes the spinner icon that the combo
   * repaints while versions load.
   */
  private static class VersionsRenderer extends ColoredListCellRendererWithProgressIcon<String> {
    VersionsRenderer(@NotNull AsyncProcessIcon icon) {
      super(icon);
    }

    @Override
    protected void customizeCellRenderer(@NotNull JList<? extends String> list, @NlsSafe String value, int index, boolean selected, boolean hasFocus) {
      append(StringUtil.notNullize(value), SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }
  }

  private final class GoDownloadSdkDialog extends DialogWrapper {
    private final ComboBox<String> myVersionsCombo;
    private final AsyncProcessIcon myAsyncProcessIcon;
    private final ProgressIndicator myProgressIndicator;
    private final TextFieldWithBrowseButton myTargetDirectoryTextField;
    /**
     * Written by the pooled loading thread and read by doValidateAll on the UI thread, hence
     * volatile.
     */
    private volatile boolean myFailedToLoadVersions = false;

    private GoDownloadSdkDialog(@Nullable Project project) {
      // The chooser combo is the parent component, the dialog cannot be resized, and it is modal
      // for the whole IDE.
      super(project, GoDownloadSdkAction.this.myCombo, false, IdeModalityType.IDE);
      setTitle(GoDownloadSdkAction.this.myDownloader.getTitle());
      myVersionsCombo = new ComboBox<>();
      // The spinner's callback repaints the combo so the animated icon in its renderer updates;
      // the icon's lifetime is tied to the dialog.
      myAsyncProcessIcon = GoUIUtil.createProcessIcon(GoDownloadSdkAction.this.myDownloader.getProgressIconName(), getDisposable(), 
                                                      () -> myVersionsCombo.repaint());
      myProgressIndicator = new EmptyProgressIndicator();
      // Disposing the dialog cancels the indicator shared with discoverVersions, which passes the
      // close on to a load still running.
      Disposer.register(getDisposable(), () -> myProgressIndicator.cancel());
      myTargetDirectoryTextField = new TextFieldWithBrowseButton(null, getDisposable());
      myTargetDirectoryTextField.setText(getDefaultTargetPath());
      GoRunUtil.installDirectoryChooser(null, myTargetDirectoryTextField);
      // init() calls createCenterPanel, which reads the fields, so every field must be assigned
      // before this call.
      init();
    }

    @Override
    protected JComponent createCenterPanel() {
      // Creating the instance attaches type-to-find to the combo; no reference needs to be kept.
      new ComboboxSpeedSearch(myVersionsCombo);
      myVersionsCombo.setRenderer(new VersionsRenderer(myAsyncProcessIcon));
      SortedComboBoxModel<String> versionsModel = new SortedComboBoxModel<>(GoDownloadSdkAction.this.myVersionComparator);
      myVersionsCombo.setModel(versionsModel);
      // The validator shows validation messages on the combo, and its hyperlink listener restarts
      // loading when the user clicks the reload link that doValidateAll embeds with the
      // #reload.versions target.
      new ComponentValidator(getDisposable())
        .withHyperlinkListener(e -> {
          if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && "#reload.versions".equals(e.getDescription())) {
            discoverSdkVersions(versionsModel);
          }
        })
        .installOn(myVersionsCombo);

      // Loading starts as soon as the panel is built, so versions appear while the dialog opens.
      discoverSdkVersions(versionsModel);
      JPanel panel = UI.PanelFactory.grid()
        .add(UI.PanelFactory.panel(myVersionsCombo).withLabel(GoBundle.message("go.settings.sdk.download.dialog.version.label")))
        .add(UI.PanelFactory.panel(myTargetDirectoryTextField).withLabel(GoBundle.message("go.settings.sdk.download.dialog.location.label")))
        .createPanel();
      // Fixes the width at 450 scaled units.
      panel.setPreferredSize(JBUI.size(450, -1));
      return panel;
    }

    @Override
    public @Nullable JComponent getPreferredFocusedComponent() {
      return myVersionsCombo;
    }

    @Override
    protected @NotNull String getHelpId() {
      return "go.download.sdk";
    }

    @Override
    protected @NotNull List<ValidationInfo> doValidateAll() {
      // A load failure replaces every other check, and only that one message is returned.
      if (myFailedToLoadVersions) {
        String reloadLink = "<a href=\"#reload.versions\">" 
                            + GoBundle.message("go.settings.sdk.download.dialog.reload.versions.action.name") 
                            + "</a>";
        ValidationInfo validationInfo = new ValidationInfo(GoBundle.message(
          "go.settings.sdk.download.dialog.cannot.load.go.versions.validation.message", reloadLink), myVersionsCombo);
        // If some versions arrived before the failure, the message drops to a warning so one of
        // them can still be chosen; with an empty list it stays an error.
        if (myVersionsCombo.getModel().getSize() > 0) {
          validationInfo.asWarning();
        }
        return Collections.singletonList(validationInfo);
      }
      List<ValidationInfo> result = new SmartList<>();
      if (myVersionsCombo.getSelectedIndex() == -1) {
        result.add(new ValidationInfo(GoBundle.message("go.settings.sdk.download.dialog.version.is.not.specified.validation.message"), myVersionsCombo));
      }
      else {
        String selectedVersion = String.valueOf(myVersionsCombo.getSelectedItem());
        // The combo's validator checks a placeholder built with an empty target path, so the
        // version is judged apart from the location.
        Sdk downloadingSdk = GoDownloadSdkAction.this.myDownloader.createDownloadingSdk(selectedVersion, "");
        ValidationResult validationResult = GoDownloadSdkAction.this.myCombo.getValidator().validate(downloadingSdk);
        if (!validationResult.isOk()) {
          // This message is attached to the dialog as a whole, not to a single field.
          result.add(new ValidationInfo(validationResult.getErrorMessage()));
        }
      }
      String text = myTargetDirectoryTextField.getText();
      if (StringUtil.isEmpty(text)) {
        result.add(new ValidationInfo(GoBundle.message("go.settings.sdk.download.dialog.location.is.not.specified.validation.message"), 
                                      myTargetDirectoryTextField.getTextField()));
      }
      else {
        // find the nearest existing ancestor to check whether the directory can be created
        File file = new File(text);
        // Walks up to the nearest existing ancestor; for example, if only /a exists for /a/b/c,
        // the loop stops at /a, which must then be a writable directory, and a path with no
        // existing ancestor leaves file null and fails.
        while (file != null && !file.exists()) {
          file = FileUtil.getParentFile(file);
        }
        if (file == null || !file.isDirectory() || !file.canWrite()) {
          result.add(new ValidationInfo(GoBundle.message("go.settings.sdk.download.dialog.cannot.create.directory.validation.message"), 
                                        myTargetDirectoryTextField.getTextField()));
        }
      }
      return result;
    }

    private void discoverSdkVersions(@NotNull SortedComboBoxModel<String> versions) {
      // Clearing the flag first lets a reload drop the previous failure message.
      myFailedToLoadVersions = false;
      myAsyncProcessIcon.resume();
      ApplicationManager.getApplication().executeOnPooledThread(() -> {
        // The call returns whether discovery succeeded, and the callback may fire more than once
        // before it returns.
        boolean successfullyDiscovered = myDownloader.discoverVersions(myProgressIndicator, discoveredVersions -> {
          // Versions arrive in batches on the pooled thread and go into the model on the UI thread;
          // ModalityState.any lets that run while this modal dialog is open.
          ApplicationManager.getApplication().invokeLater(() -> versions.addAll(discoveredVersions), ModalityState.any());
        });
        if (successfullyDiscovered) {
          ApplicationManager.getApplication().invokeLater(() -> {
            // A version is chosen only when the user has not picked one yet; index 0 is the first
            // entry in the comparator's order.
            if (myVersionsCombo.getSelectedIndex() == -1 && myVersionsCombo.getItemCount() > 0) {
              myVersionsCombo.setSelectedIndex(0);
            }
          }, ModalityState.any());
          // On success the spinner is disposed for good, while on failure it is kept so that a
          // reload can resume it.
          Disposer.dispose(myAsyncProcessIcon);
        }
        else {
          myFailedToLoadVersions = true;
          // Starts validation tracking so the dialog runs doValidateAll and shows the failure and
          // the reload link without waiting for user input.
          startTrackingValidation();
        }
        // The spinner stops in both outcomes.
        myAsyncProcessIcon.suspend();
      });
    }
  }
}
