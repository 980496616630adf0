// Stand-in for the maker's torn.omea.gui.selectors.Selector: a view in which the user selects an object.
package torn.omea.gui.selectors;

public interface Selector {
  Object getSelectedItem ();

  void addObjectSelectionListener (SelectedObjectListener listener);
}
