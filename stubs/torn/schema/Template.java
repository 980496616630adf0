// Stand-in for the maker's torn.schema.Template: a library's element kind as offered on the toolbar.
package torn.schema;

import javax.swing.Icon;

public final class Template {
  private final SymbolLibrary library;
  private final String elementClass;
  private final String name;
  private final Icon icon;

  public Template(SymbolLibrary library, String elementClass, String name, Icon icon) {
    this.library = library;
    this.elementClass = elementClass;
    this.name = name;
    this.icon = icon;
  }

  public String getName() {
    return name;
  }

  public Icon getIcon() {
    return icon;
  }

  public Element createElement(Schema schema) throws SchemaException {
    return library.createElement(elementClass, schema);
  }
}
