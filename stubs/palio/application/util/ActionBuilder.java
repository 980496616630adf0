// Stand-in for the maker's palio.application.util.ActionBuilder: actions on a selector's selected item.
package palio.application.util;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import torn.dynamic.MethodInvocation2;
import torn.dynamic.StaticInvocation;
import torn.gui.ExtendedAction;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.util.Property;
import torn.util.ResourceManager;

public class ActionBuilder {
  public static void enableWhenItemSelected (Selector selector, final Action action) {
    action.setEnabled (selector.getSelectedItem () != null);
    selector.addObjectSelectionListener (new SelectedObjectListener () {
      public void selectedObjectChanged (Object previous, Object selection) {
        action.setEnabled (selection != null);
      }
    });
  }

  // The action calls the StaticInvocation with the selected item, or the MethodInvocation2 on it.
  public static Action action_generic (String title, String icon, final Selector selector, final Object invocation) {
    Action action = new ExtendedAction (title, new Property (Action.SMALL_ICON, ResourceManager.getIcon (icon))) {
      public void actionPerformed (ActionEvent e) {
        Object item = selector.getSelectedItem ();
        if (item == null) {
          return;
        }
        if (invocation instanceof StaticInvocation) {
          ((StaticInvocation) invocation).invoke (item);
        } else {
          ((MethodInvocation2) invocation).invoke (item);
        }
      }
    };
    enableWhenItemSelected (selector, action);
    return action;
  }
}
