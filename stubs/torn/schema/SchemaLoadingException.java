// Stand-in for the maker's torn.schema.SchemaLoadingException: a saved diagram could not be loaded.
package torn.schema;

public class SchemaLoadingException extends Exception {
  public SchemaLoadingException(String message, Throwable cause) {
    super(message, cause);
  }
}
