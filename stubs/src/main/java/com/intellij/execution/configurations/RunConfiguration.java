// Stand-in for the platform's RunConfiguration: kept as the XML element that writeExternal writes.
package com.intellij.execution.configurations;

import com.intellij.openapi.util.*;
import org.jdom.Element;

public interface RunConfiguration extends RunProfile {
  void setName(String name);

  void readExternal(Element element) throws InvalidDataException;

  void writeExternal(Element element) throws WriteExternalException;
}
