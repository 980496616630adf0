package solvitix.modules.schema.lib.basic;

import java.util.Collections;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.SymbolLibrary;
import torn.schema.Template;

/** The <code>BasicLibrary</code> class
  * provides the symbols any diagram may hold; it holds no templates.
  */
public final class BasicLibrary implements SymbolLibrary {
  private static final BasicLibrary instance = new BasicLibrary();

  public static BasicLibrary getInstance() {
    return instance;
  }

  public Iterable<Template> getTemplates() {
    return Collections.emptyList();
  }

  public Element createElement(String elementClass, Schema schema) {
    return null;
  }
}
