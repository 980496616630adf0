// Stand-in for the maker's property handler type of torn.schema.util: stores a property's value in a saved diagram and reads it back.
package torn.schema.util;

import torn.schema.SchemaException;

public interface PropertyHandler {
  void store(Object value, org.w3c.dom.Element node) throws SchemaException;

  /** Returns the value read from the node; current is the property's value before loading. */
  Object load(org.w3c.dom.Element node, Object current) throws SchemaException;
}
