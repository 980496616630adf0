/*
 * Models a relation's label as an element with a cascade toggle and a name editor, whose control
 * is resized to fit the name. Both widgets report to one action listener that routes the editor to
 * setName and the toggle to setCascade. The setters keep the widgets in step and fire "name" or
 * "cascade".
 */
package solvitix.modules.schema.lib.erd;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.text.PlainDocument;

import solvitix.util.Language;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.SymbolLibrary;
import torn.schema.parts.SpeedButton;
import torn.schema.parts.SpeedEdit;
import torn.schema.util.InteractionMode;
import torn.schema.util.PropertyHandlers;

/** The <code>ConnectionPane</code> class
  * provides the label of a relation: its name (the foreign key field)
  * and whether deleting the referred row deletes the referring rows.
  */
public class ConnectionPane extends Element {
  private final SpeedButton cascadeButton;
  private final SpeedEdit nameEdit;

  private String name = "";
  private Boolean cascade = Boolean.FALSE;

  public final String getElementClass() {
    // ERDLibrary.createElement has no branch for this class name and returns null for it; panes
    // are built by their connection.
    return "ConnectionPane";
  }

  public Icon getIcon() {
    return null;
  }

  /** The pane's parts activate the connection that owns it. */
  public ConnectionPane(SymbolLibrary library, Schema schema, Element connection) {
    super(library, schema);
    cascadeButton = new SpeedButton(connection, schema, Language.getText("schema.lib.erd.relation.cascade"), ERDLibrary.CASCADE_ICON, true, true);
    nameEdit = new SpeedEdit(connection, schema, name, new PlainDocument());
    // actionListener is a field initializer, run before this body, so it is set even though it is
    // declared below.
    cascadeButton.addActionListener(actionListener);
    nameEdit.addActionListener(actionListener);
    control.add(cascadeButton);
    control.add(nameEdit);
    // Gives the control its initial size for the empty name.
    resize();
  }

  private final ActionListener actionListener = new ActionListener() {
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == nameEdit) setName(nameEdit.getText());
      else setCascade(Boolean.valueOf(!cascadeButton.isSelected()));
    }
  };

  private void resize() {
    FontMetrics fm = control.getFontMetrics(control.getFont());
    // The name area is at least 20 pixels; a name 50 wide gives a 72 by 16 control with the editor
    // spanning 16 to 70.
    int x = Math.max(20, fm.stringWidth(name));
    control.setSize(x + 22, 16);
    cascadeButton.setBounds(2, 2, 12, 12);
    nameEdit.setBounds(16, 0, x + 4, 16);
  }

  protected void paintControl(Graphics2D g) {
    g.setColor(Color.white);
    g.fillRect(0, 0, control.getWidth() - 1, control.getHeight() - 1);
    g.setColor(Color.gray);
    g.drawRect(0, 0, control.getWidth() - 1, control.getHeight() - 1);
  }

  public void interactionModeChanged(Schema schema, InteractionMode oldMode, InteractionMode newMode) {
    nameEdit.setEditable(!isReadonly());
  }

  //===========================================================================
  //                              Properties
  //===========================================================================

  static {
    registerProperty("name", PropertyHandlers.stringPropertyHandler, ConnectionPane.class, true);
    registerProperty("cascade", PropertyHandlers.booleanPropertyHandler, ConnectionPane.class, true);
  }

  public String getName() {
    return name;
  }

  public void setName(String value) {
    // Read-only panes ignore the call and an equal value fires no event; a new name resizes the
    // control.
    if (isReadonly()) return;
    if (eq(name, value)) return;
    name = value;
    nameEdit.setText(name);
    resize();
    firePropertyChanged("name");
  }

  public Boolean getCascade() {
    return cascade;
  }

  public void setCascade(Boolean value) {
    if (isReadonly()) return;
    if (eq(cascade, value)) return;
    cascade = value;
    // value must be non-null, as it is unboxed here; the toggle is kept selected exactly when
    // cascade is off.
    cascadeButton.setSelected(!cascade.booleanValue());
    firePropertyChanged("cascade");
  }
}
