// Stand-in for the maker's torn.omea.gui.models.Spaces: the common object spaces.
package torn.omea.gui.models;

import torn.omea.gui.ObjectSpace;

public class Spaces {
  public static final ObjectSpace anything = new ObjectSpace (Object.class);

  public static ObjectSpace javaClass (Class<?> type) {
    return new ObjectSpace (type);
  }

  public static ObjectSpace string () {
    return javaClass (String.class);
  }
}
