// Stand-in for the maker's torn.schema.LibraryAccessException: a symbol library could not be opened.
package torn.schema;

public class LibraryAccessException extends Exception {
  public LibraryAccessException(String message) {
    super(message);
  }
}
