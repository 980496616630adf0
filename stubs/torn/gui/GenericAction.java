// Stand-in for the maker's torn.gui.GenericAction: an action that calls a static method.
package torn.gui;

import java.awt.event.ActionEvent;

import torn.dynamic.StaticInvocation;
import torn.util.Property;

public class GenericAction extends ExtendedAction {
  private final StaticInvocation invocation;

  public GenericAction (Property name, StaticInvocation invocation) {
    super (name);
    this.invocation = invocation;
  }

  public void actionPerformed (ActionEvent e) {
    invocation.invoke ();
  }
}
