// Stand-in for the maker's torn.schema.event.SchemaListener: told when a diagram's elements, active element or mode change.
package torn.schema.event;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.util.InteractionMode;

public interface SchemaListener {
  void elementAdded(Schema schema, Element element);

  void elementRemoved(Schema schema, Element element);

  void focusChanged(Schema schema);

  void selectionChanged(Schema schema, Element element);

  void interactionModeChanged(Schema schema, InteractionMode oldMode, InteractionMode newMode);
}
