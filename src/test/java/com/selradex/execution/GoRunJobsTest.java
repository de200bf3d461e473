/*
 * Runs Go run configurations end to end against a Go toolchain at a fixed path, and skips every
 * test when that toolchain is absent. Each test writes a small module into a temporary folder and
 * opens it as a project with that SDK and a custom build tag on its module. It then runs a
 * configuration loaded from XML and checks the console text the run leaves behind. The run helper
 * clears the shared console buffer and notification list before each launch, so assertions only
 * see the latest run. The last test drives the command-line executor directly and collects its
 * output through a process listener.
 */
package com.selradex.execution;

import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.*;
import com.intellij.notification.Notification;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.*;
import com.intellij.openapi.util.*;
import com.selradex.execution.application.GoApplicationConfiguration;
import com.selradex.project.GoModuleSettings;
import com.selradex.sdk.*;
import com.selradex.util.GoExecutor;
import example.GoExample;
import org.jdom.Element;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

import java.nio.file.*;
import java.util.regex.*;

import static com.selradex.util.GoCommandLineParameter.*;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

public class GoRunJobsTest {
  @Rule public TemporaryFolder myTemp = new TemporaryFolder();
  private Path myDir;
  private Project myProject;

  @Before
  public void setUp() throws Exception {
    // The assumption turns a missing toolchain into skipped tests rather than failures, since
    // every test needs this binary.
    assumeTrue(Files.isExecutable(Path.of("/usr/lib/go/bin/go")));
    myDir = myTemp.getRoot().toPath();
    write("go.mod", "module example.com/t\n\ngo 1.19\n");
    write("main.go", "package main\n\nfunc main() {\n\tprintln(\"hello\")\n}\n");
    // extra.go only compiles in when the "extra" build tag is set, so a "tagged" line in the
    // output shows whether module tags reached the build.
    write("extra.go", "//go:build extra\n\npackage main\n\nfunc init() { println(\"tagged\") }\n");
    myProject = ProjectManager.getInstance().openProject(myDir);
    GoSdkService.getInstance(myProject).setSdk(GoSdk.fromHomePath("/usr/lib/go", false, null));
    // Adds "extra" to the first module's custom flags; the first test expects it to show up as
    // "-tags extra" in the echoed build command.
    GoModuleSettings.getInstance(ModuleManager.getInstance(myProject).getModules()[0]).customFlags.add("extra");
  }

  private void write(String name, String text) throws Exception {
    Files.createDirectories(myDir.resolve(name).getParent());
    Files.writeString(myDir.resolve(name), text);
  }

  /**
   * The type attribute is "Go" + type + "RunConfiguration", so "Application" gives
   * GoApplicationRunConfiguration. The working directory is always the temporary module, and the
   * caller's fields are appended verbatim.
   */
  private Element config(String type, String fields) throws Exception {
    return JDOMUtil.load("<configuration name=\"t\" type=\"Go" + type + "RunConfiguration\"><working_directory value=\"" + myDir + "\"/>"
                         + fields + "</configuration>");
  }

  private String run(String type, String fields) throws Exception {
    // ConsoleViewImpl.TEXT and Notification.SHOWN are static and outlive a run, so both are
    // cleared first; otherwise text from an earlier run in the same test could satisfy later
    // assertions.
    ConsoleViewImpl.TEXT.setLength(0);
    Notification.SHOWN.clear();
    GoExample.run(myProject, config(type, fields), new DefaultRunExecutor());
    return ConsoleViewImpl.TEXT.toString();
  }

  private String output(String text) {
    // Takes the binary path from the echoed build command: the first token after " -o " that is
    // followed by a space. If there is none, the test fails with the whole console text as its
    // message.
    Matcher matcher = Pattern.compile(" -o (\\S+) ").matcher(text);
    assertTrue(text, matcher.find());
    return matcher.group(1);
  }

  @Test
  public void buildsAndRunsEachKindWithToolParamsAndModuleTags() throws Exception {
    // DIRECTORY kind: go_parameters come before the module tags, and "tagged" prints before
    // "hello" because init runs before main.
    String text = run("Application", "<kind value=\"DIRECTORY\"/><directory value=\"" + myDir + "\"/><go_parameters value=\"-v\"/>");
    assertTrue(text, text.contains("go build -v -tags extra -o ") && text.contains("tagged\nhello\n") && text.contains("exit code 0"));
    // FILE kind builds only main.go, and the user's own "-tags x" takes the place of the module
    // tags, so extra.go's init output must be missing.
    text = run("Application", "<kind value=\"FILE\"/><filePath value=\"" + myDir.resolve("main.go") + "\"/><go_parameters value=\"-tags x\"/>");
    assertTrue(text, text.contains("-tags x -o ") && !text.contains("tagged") && text.contains("hello\n"));
    // PACKAGE kind passes the import path as the build target, echoed before the #gosetup marker.
    text = run("Application", "<kind value=\"PACKAGE\"/><package value=\"example.com/t\"/>");
    assertTrue(text, text.contains(" example.com/t #gosetup") && text.contains("tagged\nhello\n"));
  }

  @Test
  public void compilationErrorIsLinkedAndNotified() throws Exception {
    write("main.go", "package main\n\nfunc main() {\n\tundefinedName()\n}\n");
    String text = run("Application", "<directory value=\"" + myDir + "\"/>");
    assertTrue(text, text.contains("<- link: " + myDir.resolve("main.go") + ":4:2") && text.contains("Compilation finished with exit code 2"));
    // A failed build must stop before the program is launched, so no "Process finished" line may
    // appear.
    assertFalse(text.contains("Process finished"));
    assertEquals("Compilation failed", Notification.SHOWN.get(0).getTitle());
  }

  @Test
  public void testConfigurationBuildsAndRunsTheTestBinary() throws Exception {
    // The Go test fails on purpose, so the run is expected to print "--- FAIL" and end with exit
    // code 1.
    write("main_test.go", "package main\n\nimport \"testing\"\n\nfunc TestX(t *testing.T) {\n\tt.Error(\"wrong\")\n}\n");
    String text = run("Test", "<directory value=\"" + myDir + "\"/>");
    // The test binary comes from "go test -c" and is named after the last element of the module
    // path plus ".test", here t.test.
    assertTrue(text, text.contains("go test -c -tags extra -o ") && output(text).endsWith("t.test"));
    assertTrue(text, text.contains("--- FAIL: TestX") && text.contains("exit code 1"));
  }

  @Test
  public void outputIsTheUsersThenTheOutputDirectoryThenTheCachedTemporaryFile() throws Exception {
    // A user "-o bin/app" in go_parameters is resolved against the working directory and is the
    // only -o in the command, which the next line checks by comparing the first and last index.
    String text = run("Application", "<directory value=\"" + myDir + "\"/><go_parameters value=\"-o bin/app -v\"/>");
    assertEquals(myDir.resolve("bin/app").toString(), output(text));
    assertEquals(text.indexOf(" -o "), text.lastIndexOf(" -o "));
    // Without a user -o, an output_directory gives that directory plus the configuration name,
    // here out/t.
    assertEquals(myDir.resolve("out/t").toString(), output(run("Application", "<directory value=\"" + myDir + "\"/><output_directory value=\"" + myDir.resolve("out") + "\"/>")));
    String fields = "<directory value=\"" + myDir + "\"/>";
    // With neither, two runs of the same configuration must reuse the same cached temporary binary
    // path.
    assertEquals(output(run("Application", fields)), output(run("Application", fields)));
  }

  @Test
  public void configurationKeepsEveryFieldAndReadsAnUnknownKindAsTheDefault() throws Exception {
    // Lists every field in the order writeExternal emits them, so reading this element and writing
    // it back must give identical XML text.
    Element element = config("Application", "<go_parameters value=\"-v\"/><parameters value=\"a b\"/><envs><env name=\"A\" value=\"1\"/></envs>"
                                            + "<option name=\"pass_parent_env\" value=\"false\"/><option name=\"use_custom_build_tags\" value=\"false\"/>"
                                            + "<option name=\"run_with_sudo\" value=\"true\"/><root_directory value=\"/r\"/><kind value=\"PACKAGE\"/>"
                                            + "<package value=\"p\"/><directory value=\"/d\"/><filePath value=\"/a.go:/b.go\"/>"
                                            + "<output_directory value=\"/o\"/><option name=\"build_on_remote_target\" value=\"true\"/>");
    GoApplicationConfiguration configuration = new GoApplicationConfiguration(myProject, new GoConfigurationType.Application(), false);
    configuration.readExternal(element);
    Element written = new Element("configuration").setAttribute("name", "t").setAttribute("type", "GoApplicationRunConfiguration");
    configuration.writeExternal(written);
    assertEquals(JDOMUtil.write(element), JDOMUtil.write(written));
    // An unknown kind value falls back to DIRECTORY instead of failing the read.
    configuration.readExternal(config("Application", "<kind value=\"GONE\"/>"));
    assertEquals(GoBuildingRunConfiguration.Kind.DIRECTORY, configuration.getKind());
  }

  @Test
  public void localLaunchHasItsParametersDirectoryEnvironmentAndSudo() throws Exception {
    // Runs /bin/sh directly. $0 and $1 take the two path parameters after the -c script, the
    // mapped parameter becomes "m=/q", and T comes from the extra environment. ${PATH%%:*} prints
    // the first PATH entry, which is expected to be the SDK's bin directory, and pwd prints the
    // working directory.
    GoExecutor executor = GoExecutor.in(myProject, null).withExePath(string("/bin/sh")).withWorkDirectory(myDir.toString())
      .withParameters(string("-c"), string("echo $0 $1 $T ${PATH%%:*} $SUDO_USER; pwd"), path("/p"), map(path("/q"), p -> "m=" + p))
      .withExtraEnvironment(java.util.Map.of("T", "t"));
    String text = launch(executor);
    // The echoed command line shows the extra environment, then the quoted command ending with
    // #gosetup, followed by the script's own output.
    assertTrue(text, text.contains("T=t #gosetup\n/bin/sh -c \"echo") && text.endsWith("pwd\" /p m=/q #gosetup\n/p m=/q t /usr/lib/go/bin\n" + myDir + "\n"));
    text = launch(executor.withSudo());
    // Under sudo the same parameters and environment must still arrive, and the output must end a
    // line with " root".
    assertTrue(text, text.contains("/p m=/q t") && text.contains(" root\n"));
  }

  /**
   * Gathers text of every output type into a synchronized StringBuffer and blocks until the
   * process ends. The listener is added before startNotify so that no early output is lost.
   */
  private static String launch(GoExecutor executor) throws Exception {
    StringBuffer text = new StringBuffer();
    ProcessHandler handler = executor.createProcess();
    handler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        text.append(event.getText());
      }
    });
    handler.startNotify();
    handler.waitFor();
    return text.toString();
  }
}
