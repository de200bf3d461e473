/*
 * Holds the settings of a Go run configuration that builds before running: a kind (directory,
 * package or file), a package import path, directory and joined file paths, optional root and
 * output directories, and a remote-build flag. writeExternal and readExternal move these fields to
 * and from a JDOM element, and readExternal falls back to defaults for absent or unknown values.
 * The package path and kind are filled in lazily on first get: the package from the first import
 * path found in the working directory, the kind from the subclass's getDefaultKind.
 * getContextPackages looks up the stored package path in the project and module.
 */
package com.selradex.execution;

import com.selradex.i18n.GoBundle;
import com.selradex.psi.impl.GoPackage;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.sdk.GoPackageUtil;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.target.TargetEnvironmentConfiguration;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveState;
import com.intellij.util.ObjectUtils;

import java.util.Collection;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GoBuildingRunConfiguration<RunningState extends GoBuildingRunningState<? extends GoBuildingRunConfiguration<RunningState>>>
  extends GoRunConfigurationBase<RunningState> {
  @NonNls private static final String ROOT_DIRECTORY = "root_directory";
  @NonNls private static final String FILE_PATH_ATTRIBUTE_NAME = "filePath";
  @NonNls private static final String DIRECTORY_ATTRIBUTE_NAME = "directory";
  @NonNls private static final String KIND_ATTRIBUTE_NAME = "kind";
  @NonNls private static final String PACKAGE_ATTRIBUTE_NAME = "package";
  @NonNls private static final String OUTPUT_DIRECTORY_ATTRIBUTE_NAME = "output_directory";
  @NonNls private static final String BUILD_ON_REMOTE_TARGET_ATTRIBUTE_NAME = "build_on_remote_target";
  /**
   * Null means no explicit root, so getRootDirectory returns the working directory instead.
   */
  @Nullable private String myRootDirectory;
  /**
   * Null means not yet computed, and getPackage fills it on first use; readExternal stores an
   * empty string instead of null, so a loaded configuration never triggers a suggestion.
   */
  private String myPackage; // importable path
  @NotNull protected String myFilePaths; // file paths joined by GoRunUtil.PATHS_JOINER
  @NotNull protected String myDirectoryPath;
  @Nullable protected String myOutputDirectory;
  protected boolean myBuildOnRemoteTarget = false;
  /**
   * The string "false", passed as the default to both writeField and readField for the
   * remote-build flag.
   */
  private static final String MY_BUILD_ON_REMOTE_TARGET_DEFAULT = String.valueOf(false);

  /**
   * Null until readExternal or setKind assigns it, or getKind substitutes the subclass default.
   */
  private Kind myKind;

  protected GoBuildingRunConfiguration(@NotNull Project project, @NotNull String name, @NotNull ConfigurationType configurationType) {
    super(name, new GoModuleBasedConfiguration(project), configurationType.getConfigurationFactories()[0]);
    // File paths and directory path both start as the working directory until a setter or
    // readExternal replaces them.
    myFilePaths = getWorkingDirectory();
    myDirectoryPath = getWorkingDirectory();
  }

  @Override
  public void writeExternal(@NotNull Element element) throws WriteExternalException {
    super.writeExternal(element);
    // A root equal to the working directory is not stored, because getRootDirectory yields the
    // working directory anyway when the field is null.
    if (!getWorkingDirectory().equals(myRootDirectory)) {
      writeNonEmptyPathField(element, ROOT_DIRECTORY, myRootDirectory);
    }
    // Uses getKind rather than myKind so an unset kind is written as the default kind's name.
    JDOMExternalizerUtil.writeCustomField(element, KIND_ATTRIBUTE_NAME, getKind().name());
    // getPackage may compute and cache a suggested path here if none was set.
    writeNonEmptyField(element, PACKAGE_ATTRIBUTE_NAME, getPackage());
    writeNonEmptyPathField(element, DIRECTORY_ATTRIBUTE_NAME, myDirectoryPath);
    writeNonEmptyPathField(element, FILE_PATH_ATTRIBUTE_NAME, myFilePaths);
    writeNonEmptyPathField(element, OUTPUT_DIRECTORY_ATTRIBUTE_NAME, myOutputDirectory);
    JDOMExternalizerUtil.writeField(element, BUILD_ON_REMOTE_TARGET_ATTRIBUTE_NAME,
                                    String.valueOf(myBuildOnRemoteTarget), MY_BUILD_ON_REMOTE_TARGET_DEFAULT);
  }

  @Override
  public void readExternal(@NotNull Element element) throws InvalidDataException {
    super.readExternal(element);
    myRootDirectory = readPathField(element, ROOT_DIRECTORY);
    // notNullize turns a missing package entry into "", which getPackage then returns without
    // suggesting a path.
    myPackage = StringUtil.notNullize(JDOMExternalizerUtil.readCustomField(element, PACKAGE_ATTRIBUTE_NAME));
    myDirectoryPath = StringUtil.notNullize(readPathField(element, DIRECTORY_ATTRIBUTE_NAME));
    myFilePaths = StringUtil.notNullize(readPathField(element, FILE_PATH_ATTRIBUTE_NAME));
    myOutputDirectory = readPathField(element, OUTPUT_DIRECTORY_ATTRIBUTE_NAME);
    myBuildOnRemoteTarget = Boolean.valueOf(JDOMExternalizerUtil.readField(element, BUILD_ON_REMOTE_TARGET_ATTRIBUTE_NAME,
                                                                           MY_BUILD_ON_REMOTE_TARGET_DEFAULT));
    // Kind.valueOf throws IllegalArgumentException for a name that matches no constant, which the
    // catch turns into the default kind, as does a missing entry.
    try {
      String kindName = JDOMExternalizerUtil.readCustomField(element, KIND_ATTRIBUTE_NAME);
      myKind = kindName != null ? Kind.valueOf(kindName) : getDefaultKind();
    }
    catch (IllegalArgumentException e) {
      myKind = getDefaultKind();
    }
  }

  @NotNull
  protected abstract Kind getDefaultKind();

  public boolean isBuildable() {
    return true;
  }

  @Override
  public boolean canRunOn(@NotNull TargetEnvironmentConfiguration target) {
    return true;
  }

  @NotNull
  public String getRootDirectory() {
    return ObjectUtils.notNull(myRootDirectory, getWorkingDirectory());
  }

  public void setRootDirectory(@Nullable String rootDirectory) {
    myRootDirectory = rootDirectory;
  }

  @NotNull
  public Collection<GoPackage> getContextPackages() {
    // The working directory's PSI directory supplies the resolve context in which the import path
    // is looked up.
    PsiDirectory psiWorkingDir = GoPsiUtil.findPsiDirectoryByUrl(getProject(), getWorkingDirectoryUrl());
    ResolveState resolveState = GoPsiImplUtil.createContextOnElement(psiWorkingDir);
    Module module = getConfigurationModule().getModule();
    return GoPackageUtil.findByImportPath(getPackage(), getProject(), module, resolveState);
  }

  @NotNull
  public String getPackage() {
    if (myPackage == null) {
      myPackage = suggestPackagePath();
    }
    return myPackage;
  }

  @NotNull
  private String suggestPackagePath() {
    final Project project = getProject();
    final String workingDirectory = getWorkingDirectory();

    // Returns "" when there is no working directory or the project is not initialized; getPackage
    // caches that "", so no later suggestion is attempted.
    if (workingDirectory.isEmpty() || !project.isInitialized()) {
      return "";
    }

    // Virtual file and PSI lookups run inside a read action.
    return ReadAction.compute(() -> {
      VirtualFile file = findFile(workingDirectory);
      if (file != null) {
        PsiDirectory directory = PsiManager.getInstance(project).findDirectory(file);
        // Takes the first import path found for the directory and maps a null result to "".
        return StringUtil.notNullize(GoPackageUtil.findFirstImportPath(directory, false));
      }

      return "";
    });
  }

  public void setPackage(@NotNull String aPackage) {
    myPackage = aPackage;
  }

  @NotNull
  public String getFilePathsString() {
    return myFilePaths;
  }

  public void setFilePathsString(@NotNull String filePaths) {
    myFilePaths = filePaths;
  }

  @NotNull 
  public List<String> getFilePaths() {
    // Splits the single stored string back into a list with the splitter that matches the joiner
    // used by setFilePaths.
    return GoRunUtil.PATHS_SPLITTER.fun(myFilePaths);
  }

  public void setFilePaths(@NotNull List<String> filePaths) {
    myFilePaths = GoRunUtil.PATHS_JOINER.fun(filePaths);
  }

  @NotNull 
  public String getDirectoryPath() {
    return myDirectoryPath;
  }

  public void setDirectoryPath(@NotNull String directoryPath) {
    myDirectoryPath = directoryPath;
  }

  @Nullable
  public String getOutputDirectory() {
    return myOutputDirectory;
  }

  public void setOutputDirectory(@Nullable String outputDirectory) {
    myOutputDirectory = outputDirectory;
  }

  public boolean isBuildOnRemoteTarget() {
    return myBuildOnRemoteTarget;
  }

  public void setBuildOnRemoteTarget(boolean buildOnRemoteTarget) {
    myBuildOnRemoteTarget = buildOnRemoteTarget;
  }

  @NotNull
  public Kind getKind() {
    // Lazily caches the subclass default, so the first call fixes the kind until setKind or
    // readExternal changes it.
    if (myKind == null) {
      myKind = getDefaultKind();
    }
    return myKind;
  }

  public void setKind(@NotNull Kind aKind) {
    myKind = aKind;
  }

  public enum Kind {
    DIRECTORY("go.run.configuration.kind.directory"),
    PACKAGE("go.run.configuration.kind.package"),
    FILE("go.run.configuration.kind.file");
    
    private final String myUiNameProperty;

    Kind(@NotNull String uiNameProperty) {
      myUiNameProperty = uiNameProperty;
    }

    @NotNull
    @Nls
    public String getUiName() {
      // Looks up the localized display name by the bundle key stored for each constant.
      return GoBundle.message(myUiNameProperty);
    }
  }
}
