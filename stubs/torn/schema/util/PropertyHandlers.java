// Stand-in for the maker's torn.schema.util.PropertyHandlers: handlers for text, flags and owned elements.
package torn.schema.util;

import torn.schema.Element;
import torn.schema.SchemaException;

public class PropertyHandlers {
  public static final PropertyHandler stringPropertyHandler = new PropertyHandler() {
    public void store(Object value, org.w3c.dom.Element node) {
      node.setTextContent((String) value);
    }

    public Object load(org.w3c.dom.Element node, Object current) {
      return node.getTextContent();
    }
  };

  public static final PropertyHandler booleanPropertyHandler = new PropertyHandler() {
    public void store(Object value, org.w3c.dom.Element node) {
      node.setTextContent(String.valueOf(value));
    }

    public Object load(org.w3c.dom.Element node, Object current) {
      return Boolean.valueOf(node.getTextContent());
    }
  };

  /** An element owned by another one: its own properties are stored inside. */
  public static final PropertyHandler elementPropertyHandler = new PropertyHandler() {
    public void store(Object value, org.w3c.dom.Element node) throws SchemaException {
      if (value != null) ((Element) value).getProperties().store(node);
    }

    public Object load(org.w3c.dom.Element node, Object current) throws SchemaException {
      if (current != null) ((Element) current).getProperties().load(node);
      return current;
    }
  };
}
