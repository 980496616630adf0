// Stand-in for the maker's torn.util.ValidationException: a checked exception whose message tells the user what is invalid.
package torn.util;

public class ValidationException extends Exception {
  public ValidationException(String message) {
    super(message);
  }
}
