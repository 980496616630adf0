// Stand-in for the maker's torn.schema.SchemaException: a failure of the diagram framework.
package torn.schema;

public class SchemaException extends Exception {
  public SchemaException(String message, Throwable cause) {
    super(message, cause);
  }
}
