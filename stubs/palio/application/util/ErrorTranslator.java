// Stand-in for the maker's palio.application.util.ErrorTranslator: an error as a text for the user.
package palio.application.util;

public class ErrorTranslator {
  public static String getErrorMessage (Throwable error) {
    return error.getMessage () != null ? error.getMessage () : error.getClass ().getSimpleName ();
  }
}
