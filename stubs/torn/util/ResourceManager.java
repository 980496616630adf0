// Stand-in for the maker's torn.util.ResourceManager: icons from the program's images/ resources.
package torn.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceManager {
  public static Icon getIcon (String path) {
    return new ImageIcon (ResourceManager.class.getResource ("/images/" + path));
  }
}
