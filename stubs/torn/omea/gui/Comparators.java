// Stand-in for the maker's torn.omea.gui.Comparators: common comparators.
package torn.omea.gui;

import java.util.Collections;
import java.util.Comparator;

import torn.omea.utils.JavaUtils;

public class Comparators {
  // The natural order of Comparable values.
  public static final Comparator<Object> default_ascending = new Comparator<Object> () {
    @SuppressWarnings ("unchecked")
    public int compare (Object a, Object b) {
      return ((Comparable<Object>) a).compareTo (b);
    }
  };

  // Versions by their numbers ("1.9" before "1.10").
  public static final Comparator<String> version = new Comparator<String> () {
    public int compare (String a, String b) {
      return JavaUtils.compareVersions (a, b);
    }
  };

  public static <T> Comparator<T> reverse (Comparator<T> comparator) {
    return Collections.reverseOrder (comparator);
  }
}
