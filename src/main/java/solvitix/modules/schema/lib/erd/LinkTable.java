package solvitix.modules.schema.lib.erd;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.Icon;

import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SymbolLibrary;

/** The <code>LinkTable</code> class
  * provides the link table in Entity Relation Diagrams:
  * its primary key is made of its link relations.
  */
public final class LinkTable extends AbstractTable {
  public final String getElementClass() {
    return "LinkTable";
  }

  public Icon getIcon() {
    return ERDLibrary.LINK_TABLE_ICON;
  }

  public LinkTable(SymbolLibrary library, Schema schema) throws SchemaException {
    super(library, schema, true);
    recalculateSize();
  }

  protected final Dimension _calculateSize(final FontMetrics fm, Dimension size) {
    return size;
  }

  protected final int _doLayout(final FontMetrics fm, Dimension size) {
    return 0;
  }
}
