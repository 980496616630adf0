package solvitix.modules.schema.lib.erd;

import javax.swing.Icon;

import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SymbolLibrary;
import torn.schema.anchor.Arrow;
import torn.schema.anchor.ArrowAnchor;

/** The <code>LinkConnection</code> class
  * provides the relation from a link table to the table
  * it links in Entity Relation Diagrams.
  */
public final class LinkConnection extends AbstractConnection {
  public final String getElementClass() {
    return "LinkConnection";
  }

  public Icon getIcon() {
    return null;
  }

  public LinkConnection(SymbolLibrary library, Schema schema) throws SchemaException {
    super(library, schema);
  }

  protected final void updateArrows(ConnectionPane pane, ArrowAnchor anchor0, ArrowAnchor anchor1) {
    Arrow ta = ((ERDLibrary) library).tripleExArrow;
    Arrow ca = ((ERDLibrary) library).classicArrow;
    Arrow la = ((ERDLibrary) library).lineArrow;

    if (anchor0 != null) anchor0.setArrow(anchor0.getDock() == null ? ca : ta);
    if (anchor1 != null) anchor1.setArrow(anchor1.getDock() == null ? ca : la);

    // Name an unnamed relation after the linked table
    if (pane != null && pane.getName().length() == 0) {
      if (anchor0 != null && anchor0.getDock() != null && anchor1 != null && anchor1.getDock() != null) {
        pane.setName(ERDUtils.getDefaultRelationName(((AbstractTable) anchor1.getDock().getOwner()).getName()));
      }
    }
  }
}
