// Stand-in for the maker's torn.schema.util.SchemaUtils: helpers for elements and their parts.
package torn.schema.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import torn.schema.Schema;

public class SchemaUtils {
  public static Color getFocusedColor(Schema schema) {
    return SchemaConstants.FOCUSED_COLOR;
  }

  /** Hands a press or release on an element's part to the diagram while a template is active; tells whether it did. */
  public static boolean forwardToSchema(MouseEvent e, Schema schema) {
    if (schema.getProject().getActiveTemplate() == null) return false;
    ((Component) schema).dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, (Component) schema));
    return true;
  }
}
