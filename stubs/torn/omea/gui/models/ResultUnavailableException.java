// Stand-in for the maker's torn.omea.gui.models.ResultUnavailableException: a function has no result for an object.
package torn.omea.gui.models;

public class ResultUnavailableException extends RuntimeException {
  public enum Variant {
    NO_ACCESS
  }

  public ResultUnavailableException (Variant variant, Throwable cause) {
    super (variant.name (), cause);
  }
}
