// Stand-in for the IDE that hosts the plug-in: loads it from plugin.xml, opens a folder as the project, runs one job
// and prints what comes out. Options: -Dkey=value sets a system property; --project DIR (default: the current
// folder); --answer A queues an answer of the scripted user (popup items, dialog fields in order).
// Commands:
//   sdk-list                            the SDK list: stored, discovered and downloading SDKs, newest first
//   sdk-add PATH                        stores a local SDK in the SDK list
//   sdk-settings [add] [select URL] [apply]
//                                       the Go SDK settings page: clicks the add button, selects an SDK by URL,
//                                       applies the page (and waits for a download it starts), printing the page
//   bucket DIR PORT                     serves DIR as the Go downloads bucket until stopped
package example;

import com.intellij.ide.plugins.PluginXml;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.ScriptedUser;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.ComboboxWithBrowseButton;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.combobox.GoSdkList;

import javax.swing.*;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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
    switch (command) {
      case "sdk-list" -> GoSdkList.getInstance().reloadSdks(sdks -> sdks.forEach(sdk -> System.out.println(describe(sdk))));
      case "sdk-add" -> GoSdkList.getInstance().addSdk(VfsUtilCore.pathToUrl(Path.of(rest.get(0)).toAbsolutePath().toString()));
      case "sdk-settings" -> settings(project, rest);
      default -> {
        System.err.println("unknown command: " + command);
        System.exit(2);
      }
    }
    ApplicationManager.getApplication().waitForBackgroundTasks();
    ProjectManager.getInstance().closeProject(project);
    System.exit(0);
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
    ComboboxWithBrowseButton chooser = find(page[0], ComboboxWithBrowseButton.class);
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

  private static <T> T find(Component root, Class<T> type) {
    return findAll(root, type).get(0);
  }

  private static <T> List<T> findAll(Component root, Class<T> type) {
    List<T> result = new ArrayList<>();
    if (type.isInstance(root)) result.add(type.cast(root));
    if (root instanceof Container) {
      for (Component child : ((Container)root).getComponents()) result.addAll(findAll(child, type));
    }
    return result;
  }
}
