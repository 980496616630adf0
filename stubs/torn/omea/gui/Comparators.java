// Stand-in for the maker's torn.omea.gui.Comparators: common comparators.
package torn.omea.gui;

import java.util.Comparator;

public class Comparators {
  // The natural order of Comparable values.
  public static final Comparator<Object> default_ascending = new Comparator<Object> () {
    @SuppressWarnings ("unchecked")
    public int compare (Object a, Object b) {
      return ((Comparable<Object>) a).compareTo (b);
    }
  };
}
