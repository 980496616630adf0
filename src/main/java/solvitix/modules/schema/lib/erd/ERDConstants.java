/*
 * Loads each icon once, when the interface is first initialized, as implicitly public static final
 * fields shared by the ERD library's templates and by the tables and connections.
 */
package solvitix.modules.schema.lib.erd;

import javax.swing.Icon;

import torn.util.ResourceManager;

/** The <code>ERDConstants</code> interface
  * holds the icons of Entity Relation Diagrams.
  */
public interface ERDConstants {
  Icon BLUE_TABLE_ICON = ResourceManager.getIcon("small/table-blue.gif");
  Icon GRAY_TABLE_ICON = ResourceManager.getIcon("small/table-gray.gif");
  Icon LINK_TABLE_ICON = ResourceManager.getIcon("small/table-link.gif");
  Icon RELATION_ICON = ResourceManager.getIcon("small/relation.gif");
  Icon LINK_RELATION_ICON = ResourceManager.getIcon("small/relation-link.gif");
  /**
   * Used both for a table field's optional toggle and for a connection's not-null toggle.
   */
  Icon NOT_NULL_ICON = ResourceManager.getIcon("small/not-null.gif");
  Icon CASCADE_ICON = ResourceManager.getIcon("small/cascade.gif");
  Icon ADD_FIELD_ICON = ResourceManager.getIcon("small/field-add.gif");
  Icon REMOVE_FIELD_ICON = ResourceManager.getIcon("small/field-remove.gif");
}
