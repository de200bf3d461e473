/*
 * Models Go command-line arguments that resolve to target-side values: fixed strings, local paths
 * that must be uploaded into the target, and wrappers that transform another argument. Callers are
 * expected to call prepare with the setup before toValue. A PathParameter's toValue yields null
 * until prepare has stored the upload value. MapParameter forwards prepare to the parameter it
 * wraps and applies its mapper both to the resolved target value and to the presentable string.
 */
package com.selradex.util;

import com.selradex.execution.target.GoCommandLineSetup;
import com.intellij.execution.target.value.TargetValue;
import com.intellij.util.Function;

import org.jetbrains.annotations.NotNull;

public interface GoCommandLineParameter {
  @NotNull
  static GoCommandLineParameter string(@NotNull String s) {
    return new StringParameter(s);
  }

  @NotNull
  static GoCommandLineParameter path(@NotNull String path) {
    return new PathParameter(path);
  }

  @NotNull
  static GoCommandLineParameter map(@NotNull GoCommandLineParameter parameter, @NotNull Function<? super String, String> mapper) {
    return new MapParameter(parameter, mapper);
  }

  /**
   * Plain strings need no setup; a mapped parameter prepares the one it maps.
   */
  default void prepare(@NotNull GoCommandLineSetup setup) {
    // do nothing
  }

  /**
   * Gives the argument as the target will see it, which for uploaded paths is only known after the
   * target environment resolves the upload.
   */
  TargetValue<String> toValue();

  /**
   * Returns a presentable view of the command line parameter
   */
  @NotNull
  String toPresentableString();

  class StringParameter implements GoCommandLineParameter {
    @NotNull
    private final String myValue;

    public StringParameter(@NotNull String value) {
      myValue = value;
    }

    @Override
    public TargetValue<String> toValue() {
      return TargetValue.fixed(myValue);
    }

    @Override
    @NotNull
    public String toPresentableString() {
      return myValue;
    }
  }

  class PathParameter implements GoCommandLineParameter {
    private final String myPath;
    /**
     * Volatile so that a value written by prepare on one thread is visible to a thread that later
     * calls toValue.
     */
    private volatile TargetValue<String> myValue;

    public PathParameter(@NotNull String path) {
      myPath = path;
    }

    @Override
    public void prepare(@NotNull GoCommandLineSetup setup) {
      // Each call replaces the value from an earlier prepare; the target-side path comes from the
      // setup rather than from myPath.
      myValue = setup.requestUploadIntoTarget(myPath);
    }

    @Override
    public TargetValue<String> toValue() {
      return myValue;
    }

    @Override
    @NotNull
    public String toPresentableString() {
      return myPath;
    }
  }

  class MapParameter implements GoCommandLineParameter {
    private final GoCommandLineParameter myParameter;
    @NotNull private final Function<? super String, String> myMapper;

    public MapParameter(@NotNull GoCommandLineParameter parameter, @NotNull Function<? super String, String> mapper) {
      myParameter = parameter;
      myMapper = mapper;
    }

    @Override
    public void prepare(@NotNull GoCommandLineSetup setup) {
      myParameter.prepare(setup);
    }

    @Override
    public TargetValue<String> toValue() {
      // The mapper runs on the resolved target value, so a mapper adding a prefix such as "-o="
      // ends up applied to the uploaded path, not to the local one.
      return TargetValue.map(myParameter.toValue(), myMapper);
    }

    @Override
    @NotNull
    public String toPresentableString() {
      // The display uses the local form, so for a local path "x" this shows mapper("x") rather
      // than the target path.
      return myMapper.fun(myParameter.toPresentableString());
    }
  }
}
