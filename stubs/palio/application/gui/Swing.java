// Stand-in for the maker's palio.application.gui.Swing: Swing component helpers.
package palio.application.gui;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JToolBar;

public class Swing {
  // A tool bar of actions (shown by their icons, named in their tooltips) and "-" separators.
  public static Component toolBar (boolean rollover, Object [] items) {
    JToolBar bar = new JToolBar ();
    bar.setFloatable (false);
    bar.setRollover (rollover);
    for (Object item : items) {
      if ("-".equals (item)) {
        bar.addSeparator ();
      } else {
        bar.add ((Action) item).setToolTipText ((String) ((Action) item).getValue (Action.NAME));
      }
    }
    return bar;
  }
}
