// Stand-in for the maker's torn.schema.SymbolLibrary: a set of element templates that also recreates saved elements by class name.
package torn.schema;

public interface SymbolLibrary {
  Iterable<Template> getTemplates();

  /** Returns a new element of the given class, or null when the class is not this library's. */
  Element createElement(String elementClass, Schema schema) throws SchemaException;
}
