// Stand-in for the maker's palio.application.gui.Swing: Swing component helpers.
package palio.application.gui;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class Swing {
  // A tool bar of actions (shown by their icons, or their names when they have none; named in their tooltips) and "-" separators.
  public static Component toolBar (boolean rollover, Object [] items) {
    JToolBar bar = new JToolBar ();
    bar.setFloatable (false);
    bar.setRollover (rollover);
    for (Object item : items) {
      if ("-".equals (item)) {
        bar.addSeparator ();
      } else {
        JButton button = bar.add ((Action) item);
        button.setToolTipText ((String) ((Action) item).getValue (Action.NAME));
        button.setHideActionText (((Action) item).getValue (Action.SMALL_ICON) != null);
      }
    }
    return bar;
  }
}
