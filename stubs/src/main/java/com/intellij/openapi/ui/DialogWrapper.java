// Stand-in for the platform's DialogWrapper: the scripted user fills the fields, as the README says.
package com.intellij.openapi.ui;

import java.util.List;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import javax.swing.*;
import java.awt.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

public abstract class DialogWrapper {
  public enum IdeModalityType { IDE, PROJECT, MODELESS }

  private final Disposable myDisposable = () -> { };
  private final JLabel myValidationLabel = new JLabel(" ");
  private String myTitle = "";
  private JComponent myCenterPanel;
  private volatile boolean myOk;

  /**
   * All four constructor arguments are ignored here, unlike the platform, which uses the project,
   * parent and modality type to own and place the window.
   */
  protected DialogWrapper(Project project, Component parent, boolean canBeParent, IdeModalityType modalityType) {
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  protected void init() {
    myCenterPanel = createCenterPanel();
  }

  protected abstract JComponent createCenterPanel();

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  protected String getHelpId() {
    return null;
  }

  protected List<ValidationInfo> doValidateAll() {
    return new ArrayList<>();
  }

  public Disposable getDisposable() {
    return myDisposable;
  }

  /**
   * Empty in this stub, while the platform starts periodic validation here; this stub validates
   * only when OK is pressed or the scripted user finishes.
   */
  protected void startTrackingValidation() {
  }

  /**
   * Unlike the platform, which waits for a person to close the dialog, the scripted user thread
   * closes it after a delay, and a headless run never shows a window.
   */
  public boolean showAndGet() {
    System.out.println("dialog: " + myTitle);
    try {
      if (GraphicsEnvironment.isHeadless()) return script();
      JDialog dialog = new JDialog((JFrame)null, myTitle, true);
      JPanel buttons = new JPanel();
      JButton ok = new JButton("OK");
      JButton cancel = new JButton("Cancel");
      ok.addActionListener(e -> close(dialog, validate()));
      cancel.addActionListener(e -> close(dialog, false));
      buttons.add(ok);
      buttons.add(cancel);
      JPanel south = new JPanel(new BorderLayout());
      south.add(myValidationLabel, BorderLayout.CENTER);
      south.add(buttons, BorderLayout.EAST);
      dialog.getContentPane().add(myCenterPanel, BorderLayout.CENTER);
      dialog.getContentPane().add(south, BorderLayout.SOUTH);
      Dimension size = myCenterPanel.getPreferredSize();
      if (size.height < 0) myCenterPanel.setPreferredSize(new Dimension(size.width, myCenterPanel.getLayout().preferredLayoutSize(myCenterPanel).height));
      dialog.pack();
      dialog.setLocationRelativeTo(null);
      Thread user = new Thread(() -> {
        boolean answer = script();
        try {
          Thread.sleep(Long.getLong("idea.dialog.delay", 1000));
        }
        catch (InterruptedException ignored) {
        }
        SwingUtilities.invokeLater(() -> close(dialog, answer));
      }, "scripted user");
      user.setDaemon(true);
      user.start();
      dialog.setVisible(true);
      return myOk;
    }
    finally {
      Disposer.dispose(myDisposable);
    }
  }

  private void close(JDialog dialog, boolean ok) {
    if (!dialog.isDisplayable()) return;
    myOk = ok;
    dialog.dispose();
  }

  private boolean script() {
    ApplicationManager.getApplication().waitForBackgroundTasks();
    for (JComponent field : fields(myCenterPanel, new ArrayList<>())) {
      String answer = ScriptedUser.next();
      if (answer == null) break;
      if (answer.equals("-")) continue;
      ApplicationManager.getApplication().invokeAndWait(() -> {
        if (field instanceof JComboBox) {
          JComboBox<?> combo = (JComboBox<?>)field;
          for (int i = 0; i < combo.getItemCount(); i++) {
            if (answer.equals(String.valueOf(combo.getItemAt(i)))) combo.setSelectedIndex(i);
          }
        }
        else {
          ((JTextField)field).setText(answer);
        }
      });
    }
    AtomicReference<Boolean> ok = new AtomicReference<>();
    ApplicationManager.getApplication().invokeAndWait(() -> {
      for (JComponent field : fields(myCenterPanel, new ArrayList<>())) {
        if (field instanceof JTextField) System.out.println("field: " + ((JTextField)field).getText());
        else {
          JComboBox<?> combo = (JComboBox<?>)field;
          List<Object> items = new ArrayList<>();
          for (int i = 0; i < combo.getItemCount(); i++) items.add(combo.getItemAt(i));
          System.out.println("field: " + items + " selected " + combo.getSelectedItem());
        }
      }
      ok.set(validate());
    });
    System.out.println("dialog: " + (ok.get() ? "OK" : "Cancel"));
    myOk = ok.get();
    return ok.get();
  }

  private boolean validate() {
    boolean ok = true;
    StringBuilder shown = new StringBuilder();
    for (ValidationInfo info : doValidateAll()) {
      System.out.println("validation " + (info.warning ? "warning" : "error") + ": " + info.message);
      shown.append(info.message).append("<br>");
      ok &= info.warning;
    }
    myValidationLabel.setText("<html>" + shown + "</html>");
    return ok;
  }

  private static List<JComponent> fields(Container container, List<JComponent> result) {
    for (Component child : container.getComponents()) {
      if (child instanceof JComboBox || child instanceof JTextField) result.add((JComponent)child);
      else if (child instanceof Container) fields((Container)child, result);
    }
    return result;
  }
}
