// Stand-in for the maker's torn.gui.ExtendedAction: an action set up from properties.
package torn.gui;

import javax.swing.AbstractAction;
import javax.swing.Action;

import torn.util.Property;

public abstract class ExtendedAction extends AbstractAction {
  public ExtendedAction (Property... properties) {
    for (Property property : properties) {
      putProperty (property);
    }
  }

  public ExtendedAction (String name, Property... properties) {
    this (properties);
    putValue (Action.NAME, name);
  }

  public void putProperty (Property property) {
    putValue (property.getKey (), property.getValue ());
  }
}
