/*
 * Defines an ERD table that adds an identifier row under the title: a disabled marker button, an
 * editable id name, a dash label and an editable id type. Edits in the two fields go through one
 * shared listener to setIdName and setIdType, which store the value, copy it back into the field,
 * recompute the size and fire a property change. _calculateSize and _doLayout must agree on the
 * 16-pixel row height and on measuring the id name's text width. Both id values are registered as
 * string properties of this class.
 */
package solvitix.modules.schema.lib.erd;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

import solvitix.util.Language;

import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SymbolLibrary;
import torn.schema.parts.SpeedButton;
import torn.schema.parts.SpeedEdit;
import torn.schema.parts.SpeedLabel;
import torn.schema.util.InteractionMode;
import torn.schema.util.PropertyHandlers;

/** The <code>StdTable</code> class
  * provides the standard implementation of the 
  * table in Entity Relation Diagrams.
  */
public final class StdTable extends AbstractTable {
  //===========================================================================
  //                               Fields
  //===========================================================================

  private final SpeedButton idOptionalButton;
  /**
   * idName and idType already hold "ID" and "n6" when these edits are built, because instance
   * field initializers run after super() returns and before the rest of the constructor.
   */
  private final SpeedEdit idNameEdit;
  private final SpeedLabel idTypePrefixLabel;
  private final SpeedEdit idTypeEdit;

  //===========================================================================
  //                              Element description
  //===========================================================================

  public final String getElementClass() {
    return "StdTable";
  }

  public Icon getIcon() {
    return ERDLibrary.BLUE_TABLE_ICON;
  }

  //===========================================================================
  //                             Constructor
  //===========================================================================

  public StdTable(SymbolLibrary library, Schema schema) throws SchemaException {
    super(library, schema, true);

    // ID inicialization
    idOptionalButton = new SpeedButton(this, schema, Language.getText("schema.lib.erd.table.optional"), NOT_NULL_ICON, false, true);
    idNameEdit = new SpeedEdit(this, schema, idName, new SpeedEdit.FirstUpperDocument());
    idTypePrefixLabel = new SpeedLabel(this, schema, "-");
    idTypeEdit = new SpeedEdit(this, schema, idType, new SpeedEdit.AllLowerDocument());

    idNameEdit.addActionListener(actionListener);
    idTypeEdit.addActionListener(actionListener);

    control.add(idOptionalButton, 0);
    // Disabled right after being added, so the marker is shown but the button cannot be used.
    idOptionalButton.setEnabled(false);
    control.add(idNameEdit, 0);
    control.add(idTypePrefixLabel, 0);
    control.add(idTypeEdit, 0);

    // Sizing runs last, once every id part exists and the id text is known, so the width covers
    // the id row.
    recalculateSize();
  }

  //===========================================================================
  //                              Layout
  //===========================================================================

  protected final Dimension _calculateSize(final FontMetrics fm, Dimension size) {
    // Widens the shape to fit the id row: name width plus type width plus 70 pixels, e.g. 12 and
    // 14 give at least 96; the height always grows by one 16-pixel row.
    size.width = Math.max(size.width, fm.stringWidth(idName) + fm.stringWidth(idType) + 70);
    size.height += 16;
    return size;
  }

  protected final int _doLayout(final FontMetrics fm, Dimension size) {
    // Fixed offsets under the header: the name edit starts at x=20 and is its text width plus 4
    // wide; with a text width of 12 the dash sits at x=36 and the type edit at x=40, ending 38
    // pixels short of the right edge.
    idOptionalButton.setBounds(6, 26, 12, 12);

    final int x = fm.stringWidth(idName);
    idNameEdit.setBounds(20, 24, x + 4, 16);
    idTypePrefixLabel.setBounds(24 + x, 24, 4, 12);
    idTypeEdit.setBounds(28 + x, 24, size.width - 66 - x, 16);

    // Reports the row height this layout used, the same 16 pixels added in _calculateSize.
    return 16;
  }

  //===========================================================================
  //                              Components Actions
  //===========================================================================

  private final ActionListener actionListener = new ActionListener() {
    public void actionPerformed(ActionEvent event) {
      // Dispatches on the event source so one listener serves both edits; the text goes through
      // the setter, so read-only and equal values are ignored there.
      if (event.getSource() == idNameEdit) setIdName(idNameEdit.getText());
      else if (event.getSource() == idTypeEdit) setIdType(idTypeEdit.getText());
    }
  };

  //===========================================================================
  //                              Properties
  //===========================================================================

  static {
    // Runs once at class load, so both id properties are registered for StdTable before any
    // instance exists.
    registerProperty("idName", PropertyHandlers.stringPropertyHandler, StdTable.class, true);
    registerProperty("idType", PropertyHandlers.stringPropertyHandler, StdTable.class, true);
  }

  //===========================================================================
  //                              Fields
  //===========================================================================

  private String idName = "ID";
  private String idType = "n6";

  //===========================================================================
  //                              Public Properties Access
  //===========================================================================

  public String getIdName() {
    return idName;
  }

  /**
   * Skips read-only tables and unchanged values (eq); otherwise stores, copies into the edit,
   * resizes because the width depends on idName, and fires "idName" last, after the shape is
   * updated.
   */
  public void setIdName(String value) {
    // Read-only condition
    if (isReadonly()) return;

    // Rewrite condition
    if (eq(idName, value)) return;

    // Set value
    idName = value;

    // Update control
    idNameEdit.setText(idName);
    recalculateSize();

    firePropertyChanged("idName");
  }

  public String getIdType() {
    return idType;
  }

  /**
   * Same order as setIdName: guards, store, copy to the edit, resize (width depends on idType),
   * then fire "idType".
   */
  public void setIdType(String value) {
    // Read-only condition
    if (isReadonly()) return;

    // Rewrite condition
    if (eq(idType, value)) return;

    // Set value
    idType = value;

    // Update control
    idTypeEdit.setText(idType);
    recalculateSize();

    firePropertyChanged("idType");
  }

  //===========================================================================
  //                              Event Listeners
  //===========================================================================

  public void interactionModeChanged(Schema schema, InteractionMode oldMode, InteractionMode newMode) {
    super.interactionModeChanged(schema, oldMode, newMode);

    // Runs after the superclass has handled the mode change, so both edits follow the current
    // read-only state.
    idTypeEdit.setEditable(!isReadonly());
    idNameEdit.setEditable(!isReadonly());
  }
}
