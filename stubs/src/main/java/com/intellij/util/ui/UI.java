// Stand-in for the platform's UI.PanelFactory: labelled rows in a grid.
package com.intellij.util.ui;

import java.util.List;
import javax.swing.*;
import java.awt.*;
import java.util.*;

public final class UI {
  public static final class PanelFactory {
    public static ComponentPanelBuilder panel(JComponent component) {
      return new ComponentPanelBuilder(component);
    }

    public static PanelGridBuilder grid() {
      return new PanelGridBuilder();
    }
  }

  public static final class ComponentPanelBuilder {
    private final JComponent myComponent;
    private String myLabel = "";

    ComponentPanelBuilder(JComponent component) {
      myComponent = component;
    }

    public ComponentPanelBuilder withLabel(String label) {
      myLabel = label;
      return this;
    }
  }

  public static final class PanelGridBuilder {
    private final List<ComponentPanelBuilder> myRows = new ArrayList<>();

    public PanelGridBuilder add(ComponentPanelBuilder row) {
      myRows.add(row);
      return this;
    }

    public JPanel createPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(4, 4, 4, 4);
      c.anchor = GridBagConstraints.WEST;
      for (int i = 0; i < myRows.size(); i++) {
        c.gridy = i;
        c.gridx = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(myRows.get(i).myLabel), c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(myRows.get(i).myComponent, c);
      }
      return panel;
    }
  }
}
