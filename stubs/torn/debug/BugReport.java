// Stand-in for the maker's torn.debug.BugReport: error analysis.
package torn.debug;

public class BugReport {
  // The innermost cause of the error.
  public static Throwable getSourceCause (Throwable error) {
    while (error.getCause () != null) {
      error = error.getCause ();
    }
    return error;
  }
}
