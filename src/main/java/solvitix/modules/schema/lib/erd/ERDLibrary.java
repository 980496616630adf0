/*
 * A single shared library offers five templates and turns a template's class name into its
 * element. Each template's id matches a name tested in createElement, which builds StdTable,
 * VirtualTable, LinkTable, StdConnection or LinkConnection. For any other name it returns null
 * instead of throwing.
 */
package solvitix.modules.schema.lib.erd;

import java.util.Arrays;
import java.util.List;

import solvitix.util.Language;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SymbolLibrary;
import torn.schema.Template;
import torn.schema.anchor.Arrow;

/** The <code>ERDLibrary</code> class
  * provides the symbols of Entity Relation Diagrams.
  */
public final class ERDLibrary implements SymbolLibrary, ERDConstants {
  /**
   * Created when the class is initialized; the private constructor keeps it the only instance.
   */
  private static final ERDLibrary instance = new ERDLibrary();

  public static ERDLibrary getInstance() {
    return instance;
  }

  //===========================================================================
  //                              Arrows
  //===========================================================================

  /** The "many" end: a crow's foot. */
  public final Arrow tripleArrow = new Arrow(12, 0, 0, -7, 12, 0, 0, 7);
  /** The "one" end: a bar. */
  public final Arrow lineArrow = new Arrow(8, -6, 8, 6);
  /** The link table's end: a crow's foot with a bar. */
  public final Arrow tripleExArrow = new Arrow(12, 0, 0, -7, 12, 0, 0, 7, 16, -6, 16, 6);
  /** A free end. */
  public final Arrow classicArrow = new Arrow(0, 0, 10, -5, 0, 0, 10, 5);

  //===========================================================================
  //                              Templates
  //===========================================================================

  private final List<Template> templates = Arrays.asList(
    new Template(this, "StdTable", Language.getText("schema.lib.erd.std-table"), BLUE_TABLE_ICON),
    new Template(this, "VirtualTable", Language.getText("schema.lib.erd.virtual-table"), GRAY_TABLE_ICON),
    new Template(this, "LinkTable", Language.getText("schema.lib.erd.link-table"), LINK_TABLE_ICON),
    new Template(this, "StdConnection", Language.getText("schema.lib.erd.std-relation"), RELATION_ICON),
    new Template(this, "LinkConnection", Language.getText("schema.lib.erd.link-relation"), LINK_RELATION_ICON));

  private ERDLibrary() {
  }

  public Iterable<Template> getTemplates() {
    // The list from Arrays.asList is fixed-size and is returned as is, in declaration order.
    return templates;
  }

  /**
   * elementClass must be non-null, since equals is called on it.
   */
  public Element createElement(String elementClass, Schema schema) throws SchemaException {
    if (elementClass.equals("StdTable")) return new StdTable(this, schema);
    if (elementClass.equals("VirtualTable")) return new VirtualTable(this, schema);
    if (elementClass.equals("LinkTable")) return new LinkTable(this, schema);
    if (elementClass.equals("StdConnection")) return new StdConnection(this, schema);
    if (elementClass.equals("LinkConnection")) return new LinkConnection(this, schema);
    // Unknown names, including "ConnectionPane", yield null.
    return null;
  }
}
