/*
 * Defines the standard ERD relation: whenever its arrows are updated it picks each end's arrow
 * shape by whether that end is docked, then gives a still unnamed relation a default name built
 * from a docked table's name. The three arrows come from the library, which must be an ERDLibrary
 * or the casts throw.
 */
package solvitix.modules.schema.lib.erd;

import javax.swing.Icon;

import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SymbolLibrary;
import torn.schema.anchor.Arrow;
import torn.schema.anchor.ArrowAnchor;

/** The <code>StdConnection</code> class
  * provides the standard implementation of the 
  * relation in Entity Relation Diagrams.
  */
public final class StdConnection extends AbstractConnection {
  public final String getElementClass() {
    return "StdConnection";
  }

  public Icon getIcon() {
    return null;
  }

  //===========================================================================
  //                             Constructor
  //===========================================================================

  public StdConnection(SymbolLibrary library, Schema schema) throws SchemaException {
    super(library, schema);
  }

  //===========================================================================
  //                             Implementation
  //===========================================================================
  
  protected final void updateArrows(ConnectionPane pane, ArrowAnchor anchor0, ArrowAnchor anchor1) {    
    Arrow ta = ((ERDLibrary) library).tripleArrow;
    Arrow ca = ((ERDLibrary) library).classicArrow;
    Arrow la = ((ERDLibrary) library).lineArrow;

    // An undocked end always gets the classic arrow; a docked start gets the triple arrow and a
    // docked end the line arrow.
    if (anchor0 != null) anchor0.setArrow(anchor0.getDock() == null ? ca : ta);
    if (anchor1 != null) anchor1.setArrow(anchor1.getDock() == null ? ca : la);
    
    // Name an unnamed relation after the table on the line-arrow side
    if (pane != null) {
      // Naming happens only while the name is empty and both ends are docked, so a name already
      // set is never overwritten.
      if (pane.getName().length() == 0) {
        if (anchor0 != null && anchor0.getDock() != null) {
          if (anchor1 != null && anchor1.getDock() != null) {
            // After the step above a docked anchor0 holds the triple arrow, so anchor1's owner is
            // chosen unless the library's triple and line arrows are the same object; the owner
            // must be an AbstractTable or the cast throws.
            AbstractTable linePart = (AbstractTable) (anchor0.getArrow() == ((ERDLibrary) library).lineArrow ? anchor0.getDock().getOwner() : anchor1.getDock().getOwner());
            pane.setName(ERDUtils.getDefaultRelationName(linePart.getName()));
          }
        }
      }
    }
  }
}
