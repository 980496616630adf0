// Stand-in for the maker's torn.omea.gui.selectors.SwitchableSelector: shows and stands for one selector at a time.
package torn.omea.gui.selectors;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import torn.util.VetoException;

public class SwitchableSelector extends AbstractSelector {
  private final JPanel pane = new JPanel (new BorderLayout ());
  private Selector wrapped;

  private final SelectedObjectListener forward = new SelectedObjectListener () {
    public void selectedObjectChanged (Object previous, Object selection) {
      fireSelectedObjectChanged (previous, selection);
    }
  };

  public void setWrappedSelector (Selector selector) {
    Object previous = getSelectedItem ();
    if (wrapped != null) {
      wrapped.removeObjectSelectionListener (forward);
    }
    wrapped = selector;
    pane.removeAll ();
    if (selector != null) {
      selector.addObjectSelectionListener (forward);
      pane.add (selector.getPane ());
    }
    pane.revalidate ();
    pane.repaint ();
    if (getSelectedItem () != previous) {
      fireSelectedObjectChanged (previous, getSelectedItem ());
    }
  }

  public Object getSelectedItem () {
    return wrapped == null ? null : wrapped.getSelectedItem ();
  }

  public void setSelectedItem (Object item) throws VetoException {
    if (wrapped != null) {
      wrapped.setSelectedItem (item);
    }
  }

  public JComponent getPane () {
    return pane;
  }

  public JComponent getControl () {
    return wrapped == null ? null : wrapped.getControl ();
  }
}
