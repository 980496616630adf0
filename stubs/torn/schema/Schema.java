// Stand-in for the maker's torn.schema.Schema: a diagram, its elements, its active element and its listeners.
package torn.schema;

import java.util.List;

import torn.schema.event.SchemaListener;

public interface Schema {
  Project getProject();

  List<Element> getElements();

  Element getActiveElement();

  void addElement(Element element);

  void removeElement(Element element);

  void addSchemaListener(SchemaListener listener);

  void removeSchemaListener(SchemaListener listener);
}
