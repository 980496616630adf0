// Stand-in for the maker's torn.omea.utils.JavaUtils: string and version helpers.
package torn.omea.utils;

public class JavaUtils {
  public static boolean isEmpty (String s) {
    return s == null || s.length () == 0;
  }

  // A version is numbers separated by dots, e.g. "1.10".
  public static boolean isValidVersion (String version) {
    return version != null && version.matches ("\\d{1,9}(\\.\\d{1,9})*");
  }

  // Compares valid versions number by number; "1.0" comes after "1".
  public static int compareVersions (String a, String b) {
    String [] x = a.split ("\\."), y = b.split ("\\.");
    for (int i = 0; i < Math.min (x.length, y.length); i++) {
      int c = Integer.compare (Integer.parseInt (x [i]), Integer.parseInt (y [i]));
      if (c != 0) {
        return c;
      }
    }
    return Integer.compare (x.length, y.length);
  }
}
