// Stand-in for the maker's torn.schema.Properties: the registered properties of an element (read through its bean accessors) and their listeners.
package torn.schema;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

import torn.schema.event.PropertiesEvent;
import torn.schema.event.PropertiesListener;
import torn.schema.util.PropertyHandler;

public class Properties {
  // class -> property name -> handler (null when the property is not stored)
  private static final Map<Class<?>, Map<String, PropertyHandler>> registry = new HashMap<Class<?>, Map<String, PropertyHandler>>();

  public static synchronized void register(Class<?> owner, String name, PropertyHandler handler, boolean persistent) {
    Map<String, PropertyHandler> properties = registry.get(owner);
    if (properties == null) registry.put(owner, properties = new LinkedHashMap<String, PropertyHandler>());
    properties.put(name, persistent ? handler : null);
  }

  private final Object owner;
  private final List<PropertiesListener> listeners = new ArrayList<PropertiesListener>();

  public Properties(Object owner) {
    this.owner = owner;
  }

  private synchronized Map<String, PropertyHandler> registered() {
    Map<String, PropertyHandler> result = new LinkedHashMap<String, PropertyHandler>();
    List<Class<?>> classes = new ArrayList<Class<?>>();
    for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) classes.add(0, c);
    for (Class<?> c : classes) {
      if (registry.containsKey(c)) result.putAll(registry.get(c));
    }
    return result;
  }

  public boolean containsProperty(String name) {
    return registered().containsKey(name);
  }

  public Object getValue(String name) throws SchemaException {
    String bean = Character.toUpperCase(name.charAt(0)) + name.substring(1);
    for (Method method : owner.getClass().getMethods()) {
      if (method.getParameterCount() == 0 && (method.getName().equals("get" + bean) || method.getName().equals("is" + bean))) {
        return invoke(name, method);
      }
    }
    throw new SchemaException("No property " + name, null);
  }

  public void setValue(String name, Object value) throws SchemaException {
    for (Method method : owner.getClass().getMethods()) {
      if (method.getParameterCount() == 1 && method.getName().equals("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1))) {
        invoke(name, method, value);
        return;
      }
    }
    throw new SchemaException("Property " + name + " cannot be set", null);
  }

  private Object invoke(String name, Method method, Object... args) throws SchemaException {
    if (!containsProperty(name)) throw new SchemaException("No property " + name, null);
    try {
      return method.invoke(owner, args);
    } catch (ReflectiveOperationException e) {
      throw new SchemaException("Property " + name, e);
    }
  }

  /** Appends a <property> node for each stored property. */
  public void store(org.w3c.dom.Element node) throws SchemaException {
    for (Map.Entry<String, PropertyHandler> entry : registered().entrySet()) {
      if (entry.getValue() == null) continue;
      org.w3c.dom.Element property = node.getOwnerDocument().createElement("property");
      property.setAttribute("name", entry.getKey());
      entry.getValue().store(getValue(entry.getKey()), property);
      node.appendChild(property);
    }
  }

  /** Sets the stored properties from the <property> children of the node. */
  public void load(org.w3c.dom.Element node) throws SchemaException {
    Map<String, PropertyHandler> handlers = registered();
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!"property".equals(child.getNodeName())) continue;
      String name = ((org.w3c.dom.Element) child).getAttribute("name");
      PropertyHandler handler = handlers.get(name);
      if (handler == null) continue;
      Object current = getValue(name);
      Object value = handler.load((org.w3c.dom.Element) child, current);
      if (value != current) setValue(name, value);
    }
  }

  public void addPropertiesListener(PropertiesListener listener) {
    listeners.add(listener);
  }

  public void removePropertiesListener(PropertiesListener listener) {
    listeners.remove(listener);
  }

  public void firePropertyChanged(String property) {
    PropertiesEvent event = new PropertiesEvent(owner, property);
    for (PropertiesListener listener : new ArrayList<PropertiesListener>(listeners)) listener.propertyChanged(event);
  }
}
