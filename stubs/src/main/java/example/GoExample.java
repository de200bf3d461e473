// Stand-in for the IDE that hosts the plug-in: loads it from plugin.xml, opens a folder as the project (--project DIR),
// runs one job and prints what comes out; -Dkey=value sets a system property, --answer A queues an answer of the
// scripted user. Commands (README): sdk-list, sdk-add PATH, sdk-settings [add] [select URL] [apply], bucket DIR PORT,
// complete FILE OFFSET [ITEM], intention FILE OFFSET NAME, extract FILE START [END], run|debug CONFIG.xml....
package example;

import java.util.List;
import com.intellij.codeInsight.completion.*;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.execution.*;
import com.intellij.execution.configurations.*;
import com.intellij.execution.executors.*;
import com.intellij.execution.runners.*;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.ide.plugins.PluginXml;
import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.*;
import com.intellij.openapi.ui.ScriptedUser;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.*;
import com.intellij.ui.*;
import com.selradex.sdk.*;
import com.selradex.sdk.combobox.GoSdkList;
import org.jdom.Element;

import javax.swing.*;
import java.awt.*;
import java.nio.file.*;
import java.util.*;

public final class GoExample {
  public static void main(String[] args) throws Exception {
    List<String> rest = new ArrayList<>();
    Path projectDir = Path.of(".");
    for (int i = 0; i < args.length; i++) {
      if (args[i].startsWith("-D") && args[i].contains("=")) {
        String pair = args[i].substring(2);
        System.setProperty(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
      }
      else if (args[i].equals("--project")) projectDir = Path.of(args[++i]);
      else if (args[i].equals("--answer")) ScriptedUser.answer(args[++i]);
      else rest.add(args[i]);
    }
    if (rest.isEmpty()) {
      System.err.println("usage: GoExample [-Dkey=value] [--project DIR] [--answer A]... COMMAND [ARGS]");
      System.exit(2);
    }
    String command = rest.remove(0);
    if (command.equals("bucket")) {
      GoBucket.start(Path.of(rest.get(0)), Integer.parseInt(rest.get(1)));
      System.out.println("bucket: serving " + rest.get(0) + " at http://127.0.0.1:" + rest.get(1) + "/golang/");
      return;
    }
    Project project = ProjectManager.getInstance().openProject(projectDir);
    // Unlike the IDE, extract, run and debug fall back to the fixed home /usr/lib/go when the
    // project SDK is not valid.
    if (Set.of("extract", "run", "debug").contains(command) && !GoSdkService.getInstance(project).getSdk(null).isValid()) {
      GoSdkService.getInstance(project).setSdk(GoSdk.fromHomePath("/usr/lib/go", false, null));
      System.out.println("project SDK: " + describe(GoSdkService.getInstance(project).getSdk(null)));
    }
    switch (command) {
      case "sdk-list" -> GoSdkList.getInstance().reloadSdks(sdks -> sdks.forEach(sdk -> System.out.println(describe(sdk))));
      case "sdk-add" -> GoSdkList.getInstance().addSdk(VfsUtilCore.pathToUrl(Path.of(rest.get(0)).toAbsolutePath().toString()));
      case "sdk-settings" -> settings(project, rest);
      case "complete" -> complete(project, rest);
      case "intention" -> intention(project, rest);
      case "extract" -> extract(project, rest);
      case "run", "debug" -> {
        Executor executor = command.equals("run") ? new DefaultRunExecutor() : new DefaultDebugExecutor();
        for (String file : rest) run(project, JDOMUtil.load(Files.readString(Path.of(file))), executor);
      }
      default -> {
        System.err.println("unknown command: " + command);
        System.exit(2);
      }
    }
    // Where the IDE keeps running, each job here ends by draining background tasks, closing the
    // project and exiting with status 0.
    ApplicationManager.getApplication().waitForBackgroundTasks();
    ProjectManager.getInstance().closeProject(project);
    System.exit(0);
  }

  private static ConfigurationType configurationType(String id) {
    ExtensionPointName<ConfigurationType> types = ExtensionPointName.create("com.intellij.configurationType");
    return types.getExtensionList().stream().filter(type -> type.getId().equals(id)).findFirst().orElseThrow();
  }

  public static void run(Project project, Element element, Executor executor) throws Exception {
    // Always takes the first factory of the type, where the IDE picks the factory named in the
    // stored configuration.
    RunConfiguration configuration = configurationType(element.getAttributeValue("type")).getConfigurationFactories()[0]
      .createTemplateConfiguration(project);
    configuration.setName(element.getAttributeValue("name"));
    configuration.readExternal(element);
    System.out.println("run: " + configuration.getName());
    ExtensionPointName<ProgramRunner<?>> runners = ExtensionPointName.create("com.intellij.programRunner");
    ProgramRunner<?> runner = runners.getExtensionList().stream().filter(r -> r.canRun(executor.getId(), configuration)).findFirst().orElseThrow();
    try {
      // Blocks up to 600000 ms (ten minutes) for the descriptor, then until the process ends,
      // where the IDE returns at once and shows output in a tool window.
      RunContentDescriptor descriptor = runner.execute(new ExecutionEnvironment(executor, new RunnerAndConfigurationSettings(configuration), project))
        .blockingGet(600_000);
      if (descriptor != null) descriptor.getProcessHandler().waitFor();
    }
    catch (ExecutionException | java.util.concurrent.ExecutionException e) {
      System.out.println("run: error: " + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
    }
    ApplicationManager.getApplication().waitForBackgroundTasks();
  }

  private static Editor openEditor(Project project, String path, String offset) {
    VirtualFile file = LocalFileSystem.getInstance().findFileByPath(Path.of(path).toAbsolutePath().toString());
    Editor editor = new Editor(FileDocumentManager.getInstance().getDocument(file), project);
    editor.getCaretModel().moveToOffset(Integer.parseInt(offset));
    return editor;
  }

  private static void printText(Editor editor) {
    ApplicationManager.getApplication().waitForBackgroundTasks();
    String text = editor.getDocument().getText();
    int caret = editor.getCaretModel().getOffset();
    System.out.println("text:\n" + text.substring(0, caret) + "<caret>" + text.substring(caret));
  }

  private static void complete(Project project, List<String> args) {
    Editor editor = openEditor(project, args.get(0), args.get(1));
    CodeCompletionHandlerBase handler = new CodeCompletionHandlerBase(CompletionType.BASIC);
    List<LookupElement> items = handler.invokeCompletion(project, editor);
    System.out.println("items: " + items);
    if (args.size() > 2) {
      handler.selectItem(project, editor, items.stream().filter(item -> item.getLookupString().equals(args.get(2))).findFirst().orElseThrow());
      printText(editor);
    }
  }

  private static void intention(Project project, List<String> args) {
    Editor editor = openEditor(project, args.get(0), args.get(1));
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    // Creates each intention straight from plugin.xml and picks the first whose simple class name
    // or family name matches, where the IDE lists those available at the caret for the user to
    // choose.
    for (Element element : PluginXml.getExtensions("com.intellij.intentionAction")) {
      IntentionAction action = (IntentionAction)PluginXml.instantiate(element.getChild("className").getText());
      if (!action.getClass().getSimpleName().equals(args.get(2)) && !action.getFamilyName().equals(args.get(2))) continue;
      boolean available = action.isAvailable(project, editor, file);
      System.out.println("intention: " + action.getText() + (available ? "" : " is not available here"));
      if (!available) return;
      if (action.startInWriteAction()) WriteCommandAction.runWriteCommandAction(project, () -> action.invoke(project, editor, file));
      else action.invoke(project, editor, file);
      printText(editor);
      return;
    }
    throw new IllegalArgumentException("no intention " + args.get(2));
  }

  private static void extract(Project project, List<String> args) {
    Editor editor = openEditor(project, args.get(0), args.get(1));
    if (args.size() > 2) editor.getSelectionModel().setSelection(Integer.parseInt(args.get(1)), Integer.parseInt(args.get(2)));
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    for (Element element : PluginXml.getExtensions("com.intellij.lang.refactoringSupport")) {
      if (!element.getAttributeValue("language").equals("Go")) continue;
      RefactoringSupportProvider provider = (RefactoringSupportProvider)PluginXml.instantiate(element.getAttributeValue("implementationClass"));
      // The data context gives null for every key, where the IDE supplies project, editor and file
      // data.
      provider.getExtractMethodHandler().invoke(project, editor, file, id -> null);
    }
    printText(editor);
  }

  private static String describe(GoSdk sdk) {
    return sdk.getName() + " " + VfsUtilCore.urlToPath(sdk.getHomeUrl()) + (sdk.isValid() ? "" : " (invalid)");
  }

  private static void settings(Project project, List<String> steps) throws Exception {
    Configurable configurable = createConfigurable(project);
    JComponent[] page = new JComponent[1];
    JFrame frame = GraphicsEnvironment.isHeadless() ? null : new JFrame(configurable.getDisplayName());
    SwingUtilities.invokeAndWait(() -> {
      page[0] = configurable.createComponent();
      configurable.reset();
      if (frame != null) {
        frame.getContentPane().add(page[0]);
        frame.setSize(600, 150);
        frame.setVisible(true);
      }
    });
    ComboboxWithBrowseButton chooser = (ComboboxWithBrowseButton)page[0].getComponent(0);
    printPage(chooser);
    for (int i = 0; i < steps.size(); i++) {
      switch (steps.get(i)) {
        case "add" -> {
          for (Component button : chooser.getComponents()) {
            if (button instanceof JButton && button.isVisible()) {
              ((JButton)button).doClick();
              break;
            }
          }
        }
        case "select" -> {
          String url = steps.get(++i);
          SwingUtilities.invokeAndWait(() -> ((com.selradex.sdk.combobox.GoBasedSdkChooserCombo<?>)chooser).selectSdkByUrl(url));
        }
        case "apply" -> {
          System.out.println("settings: modified " + configurable.isModified());
          configurable.apply();
          ApplicationManager.getApplication().waitForBackgroundTasks();
          System.out.println("project SDK: " + describe(GoSdkService.getInstance(project).getSdk(null)));
        }
        default -> throw new IllegalArgumentException("unknown step: " + steps.get(i));
      }
      printPage(chooser);
    }
    SwingUtilities.invokeAndWait(() -> {
      configurable.disposeUIResources();
      if (frame != null) frame.dispose();
    });
  }

  private static Configurable createConfigurable(Project project) throws Exception {
    String className = PluginXml.getExtensions("com.intellij.projectConfigurable").get(0).getAttributeValue("instance");
    return (Configurable)Class.forName(className).getConstructor(Project.class, boolean.class).newInstance(project, false);
  }

  @SuppressWarnings("unchecked")
  private static void printPage(ComboboxWithBrowseButton chooser) throws Exception {
    ApplicationManager.getApplication().waitForBackgroundTasks();
    SwingUtilities.invokeAndWait(() -> {
      if (!chooser.getComboBox().isVisible()) {
        System.out.println("settings: only the add button");
        return;
      }
      JComboBox<Object> combo = chooser.getComboBox();
      ColoredListCellRenderer<Object> renderer = (ColoredListCellRenderer<Object>)combo.getRenderer();
      JList<Object> list = new JList<>();
      System.out.println("settings: SDKs");
      for (int i = 0; i < combo.getItemCount(); i++) {
        Object item = combo.getItemAt(i);
        renderer.getListCellRendererComponent(list, item, i, false, false);
        System.out.println((item == combo.getSelectedItem() ? "  * " : "    ") + renderer.getCharSequence(false));
      }
    });
  }
}
