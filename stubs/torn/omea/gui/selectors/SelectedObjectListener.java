// Stand-in for the maker's torn.omea.gui.selectors.SelectedObjectListener: told when a selector's selection changes.
package torn.omea.gui.selectors;

public interface SelectedObjectListener {
  void selectedObjectChanged (Object previous, Object selection);
}
