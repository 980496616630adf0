// Stand-in for the maker's torn.omea.gui.selectors.Selector: a view in which the user selects an object.
package torn.omea.gui.selectors;

import javax.swing.JComponent;

import torn.util.VetoException;

public interface Selector {
  Object getSelectedItem ();

  void setSelectedItem (Object item) throws VetoException;

  void addObjectSelectionListener (SelectedObjectListener listener);

  void removeObjectSelectionListener (SelectedObjectListener listener);

  // The component that shows the selector
  JComponent getPane ();

  // The component that holds the items (e.g. the JList)
  JComponent getControl ();
}
