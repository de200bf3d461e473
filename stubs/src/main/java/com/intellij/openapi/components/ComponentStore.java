// Stand-in for the platform's component store: services and their @State, kept in XML files.
package com.intellij.openapi.components;

import com.intellij.ide.plugins.PluginXml;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.util.xmlb.annotations.Tag;
import org.jdom.Element;

import java.lang.reflect.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public final class ComponentStore {
  private final Map<Class<?>, Object> myServices = new LinkedHashMap<>();
  private final String myRegistration;
  private final Path myDir;
  private final Object myOwner;

  public ComponentStore(String registration, Path dir, Object owner) {
    myRegistration = registration;
    myDir = dir;
    myOwner = owner;
  }

  @SuppressWarnings("unchecked")
  public synchronized <T> T getService(Class<T> serviceClass) {
    Object service = myServices.get(serviceClass);
    if (service == null) {
      // Only @Service classes and serviceImplementation entries register a service here; the
      // platform also accepts a serviceInterface entry.
      if (!isRegistered(serviceClass)) return null;
      service = create(serviceClass);
      myServices.put(serviceClass, service);
      if (service instanceof PersistentStateComponent) load((PersistentStateComponent<Object>)service);
    }
    return (T)service;
  }

  private boolean isRegistered(Class<?> serviceClass) {
    if (serviceClass.isAnnotationPresent(Service.class)) return true;
    for (Element element : PluginXml.getExtensions("com.intellij." + myRegistration)) {
      if (serviceClass.getName().equals(element.getAttributeValue("serviceImplementation"))) return true;
    }
    return false;
  }

  private Object create(Class<?> serviceClass) {
    try {
      for (var constructor : serviceClass.getDeclaredConstructors()) {
        constructor.setAccessible(true);
        if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(myOwner)) {
          return constructor.newInstance(myOwner);
        }
      }
      var constructor = serviceClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create service " + serviceClass.getName(), e);
    }
  }

  private void load(PersistentStateComponent<Object> component) {
    State state = component.getClass().getAnnotation(State.class);
    if (state == null) return;
    // Only the first storage is read and written; the platform can split a state across several
    // storages.
    Element element = readFile(state).get(state.name());
    if (element == null) return;
    try {
      Object bean = create(component.getState().getClass());
      for (Field field : fields(bean.getClass())) {
        Element value = element.getChild(tag(field));
        if (value != null) read(bean, field, value);
      }
      component.loadState(bean);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot load " + state.name(), e);
    }
  }

  public synchronized void save() {
    for (Object service : myServices.values()) {
      State state = service.getClass().getAnnotation(State.class);
      if (state == null || !(service instanceof PersistentStateComponent)) continue;
      Map<String, Element> components = readFile(state);
      Element component = new Element("component").setAttribute("name", state.name());
      Object bean = ((PersistentStateComponent<?>)service).getState();
      try {
        for (Field field : fields(bean.getClass())) write(bean, field, component);
        components.put(state.name(), component);
        // Every file gets an application root, even in a project's .idea folder, where the
        // platform writes a project root.
        Element root = new Element("application");
        components.values().forEach(root::addContent);
        Files.createDirectories(myDir);
        Files.writeString(myDir.resolve(state.storages()[0].value()), JDOMUtil.write(root), StandardCharsets.UTF_8);
      }
      catch (Exception e) {
        throw new IllegalStateException("Cannot save " + state.name(), e);
      }
    }
  }

  private Map<String, Element> readFile(State state) {
    Map<String, Element> components = new LinkedHashMap<>();
    Path file = myDir.resolve(state.storages()[0].value());
    if (!Files.isRegularFile(file)) return components;
    try {
      for (Element component : JDOMUtil.load(Files.readString(file)).getChildren("component")) {
        components.put(component.getAttributeValue("name"), component);
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read " + file, e);
    }
    return components;
  }

  /**
   * Only fields are serialized; the platform's serializer also uses getter and setter pairs.
   */
  private static List<Field> fields(Class<?> beanClass) {
    List<Field> result = new ArrayList<>();
    for (Field field : beanClass.getDeclaredFields()) {
      int modifiers = field.getModifiers();
      if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) continue;
      if (!Modifier.isPublic(modifiers) && !field.isAnnotationPresent(Tag.class)) continue;
      field.setAccessible(true);
      result.add(field);
    }
    return result;
  }

  private static String tag(Field field) {
    Tag tag = field.getAnnotation(Tag.class);
    return tag != null ? tag.value() : field.getName();
  }

  @SuppressWarnings("unchecked")
  private static void write(Object bean, Field field, Element component) throws IllegalAccessException {
    Object value = field.get(bean);
    if (value == null) return;
    Element element = new Element(tag(field));
    if (value instanceof Collection) {
      for (Object item : (Collection<Object>)value) element.addContent(new Element("option").setAttribute("value", String.valueOf(item)));
    }
    else if (value instanceof Map) {
      for (Map.Entry<Object, Object> entry : ((Map<Object, Object>)value).entrySet()) {
        element.addContent(new Element("entry").setAttribute("key", String.valueOf(entry.getKey()))
                             .setAttribute("value", String.valueOf(entry.getValue())));
      }
    }
    else {
      element.setAttribute("value", String.valueOf(value));
    }
    component.addContent(element);
  }

  @SuppressWarnings("unchecked")
  private static void read(Object bean, Field field, Element element) throws IllegalAccessException {
    Class<?> type = field.getType();
    if (Collection.class.isAssignableFrom(type)) {
      Collection<String> target = (Collection<String>)field.get(bean);
      target.clear();
      for (Element option : element.getChildren("option")) target.add(option.getAttributeValue("value"));
    }
    else if (Map.class.isAssignableFrom(type)) {
      Map<String, String> target = (Map<String, String>)field.get(bean);
      target.clear();
      for (Element entry : element.getChildren("entry")) target.put(entry.getAttributeValue("key"), entry.getAttributeValue("value"));
    }
    else {
      // Scalars are parsed only as boolean or int; anything else is set as a String, while the
      // platform's serializer converts many more types.
      String value = element.getAttributeValue("value");
      if (type == boolean.class) field.setBoolean(bean, Boolean.parseBoolean(value));
      else if (type == int.class) field.setInt(bean, Integer.parseInt(value));
      else field.set(bean, value);
    }
  }
}
