// Stand-in for the maker's torn.gui.PopupPane: a component shown in a popup over its owner.
package torn.gui;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PopupPane {
  private final JComponent owner;
  private final JPopupMenu popup = new JPopupMenu ();

  public PopupPane (JComponent owner, JComponent content) {
    this.owner = owner;
    popup.add (content);
  }

  // Whether the popup takes the keyboard focus when shown.
  public void setFocusOnShow (boolean focus) {
    popup.setFocusable (focus);
  }

  // Shows the popup at the point of the screen.
  public void show (Point where) {
    Point p = new Point (where);
    SwingUtilities.convertPointFromScreen (p, owner);
    popup.show (owner, p.x, p.y);
  }
}
