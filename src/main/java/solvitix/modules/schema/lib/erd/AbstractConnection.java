/*
 * Models a relation line as an element with two arrow ends, a ConnectionPane label centered in its
 * control and a not-null flag shown by a toggle beside the label. One properties listener watches
 * both anchors and the pane. Any of their changes relays out and repaints the control, and a
 * "dock" change on an anchor also lets the subclass reset the arrow shapes through updateArrows.
 */
package solvitix.modules.schema.lib.erd;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import solvitix.util.Language;

import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SymbolLibrary;
import torn.schema.anchor.ArrowAnchor;
import torn.schema.event.PropertiesEvent;
import torn.schema.event.PropertiesListener;
import torn.schema.parts.SpeedButton;
import torn.schema.util.InteractionMode;
import torn.schema.util.PropertyHandlers;

/** The <code>AbstractConnection</code> class
  * provides the relation line in Entity Relation Diagrams:
  * its two ends, its label pane and whether it is required.
  */
public abstract class AbstractConnection extends Element {
  private final ArrowAnchor firstAnchor = new ArrowAnchor();
  private final ArrowAnchor secondAnchor = new ArrowAnchor();
  private final ConnectionPane pane;
  private final SpeedButton notNullButton;

  /**
   * Starts as required; setNotNull keeps the toggle selected exactly when the value is false.
   */
  private Boolean notNull = Boolean.TRUE;

  protected AbstractConnection(SymbolLibrary library, Schema schema) throws SchemaException {
    super(library, schema);
    pane = new ConnectionPane(library, schema, this);
    notNullButton = new SpeedButton(this, schema, Language.getText("schema.lib.erd.table.optional"), ERDLibrary.NOT_NULL_ICON, false, true);
    notNullButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // A selected button means optional, so its state is inverted into the not-null value.
        setNotNull(Boolean.valueOf(!notNullButton.isSelected()));
      }
    });
    control.add(pane.getComponent());
    control.add(notNullButton);

    // listener is a field initializer, which runs after super() and before this body, so it is
    // already set here.
    firstAnchor.getProperties().addPropertiesListener(listener);
    secondAnchor.getProperties().addPropertiesListener(listener);
    pane.getProperties().addPropertiesListener(listener);
    // Called once here so the arrows match the anchors' starting state before any dock event.
    updateArrows(pane, firstAnchor, secondAnchor);
  }

  /** Sets the arrows of the ends after they dock or undock. */
  protected abstract void updateArrows(ConnectionPane pane, ArrowAnchor anchor0, ArrowAnchor anchor1);

  private final PropertiesListener listener = new PropertiesListener() {
    public void propertyChanged(PropertiesEvent e) {
      // Only anchors trigger updateArrows, and only for "dock"; pane changes such as its name just
      // relay out and repaint.
      if (e.getSource() != pane && e.getProperty().equals("dock")) updateArrows(pane, firstAnchor, secondAnchor);
      control.revalidate();
      control.repaint();
    }

    public void propertyAdded(PropertiesEvent e) {
    }

    public void propertyRemoved(PropertiesEvent e) {
    }

    public void propertiesChanged(PropertiesEvent e) {
    }
  };

  //===========================================================================
  //                              Layout
  //===========================================================================

  public ArrowAnchor[] getAnchors() {
    return new ArrowAnchor[] { firstAnchor, secondAnchor };
  }

  protected void layoutControl() {
    Component p = pane.getComponent();
    // Centers the label; a 100 by 40 control and a 40 by 16 label put the label at (30, 12) and
    // the 12-pixel toggle at (16, 14), two pixels left of it.
    p.setLocation((control.getWidth() - p.getWidth()) / 2, (control.getHeight() - p.getHeight()) / 2);
    notNullButton.setBounds(p.getX() - 14, p.getY() + 2, 12, 12);
  }

  public void interactionModeChanged(Schema schema, InteractionMode oldMode, InteractionMode newMode) {
    pane.interactionModeChanged(schema, oldMode, newMode);
  }

  //===========================================================================
  //                              Properties
  //===========================================================================

  static {
    registerProperty("pane", PropertyHandlers.elementPropertyHandler, AbstractConnection.class, true);
    // The anchors are registered without a property handler, unlike the pane and the flag.
    registerProperty("firstAnchor", null, AbstractConnection.class, false);
    registerProperty("secondAnchor", null, AbstractConnection.class, false);
    registerProperty("notNull", PropertyHandlers.booleanPropertyHandler, AbstractConnection.class, true);
  }

  public ConnectionPane getPane() {
    return pane;
  }

  public ArrowAnchor getFirstAnchor() {
    return firstAnchor;
  }

  public ArrowAnchor getSecondAnchor() {
    return secondAnchor;
  }

  public Boolean getNotNull() {
    return notNull;
  }

  public void setNotNull(Boolean value) {
    // Read-only elements ignore the call and an equal value fires no event; value must be non-null
    // because it is unboxed for the button.
    if (isReadonly()) return;
    if (eq(notNull, value)) return;
    notNull = value;
    notNullButton.setSelected(!notNull.booleanValue());
    firePropertyChanged("notNull");
  }
}
