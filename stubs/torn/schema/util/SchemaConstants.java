// Stand-in for the maker's torn.schema.util.SchemaConstants: the framework's shared constants.
package torn.schema.util;

import java.awt.Color;

public interface SchemaConstants {
  Color FOCUSED_COLOR = new Color(230, 120, 0);
}
