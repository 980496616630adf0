// Stand-in for the maker's torn.omea.gui.selectors.AbstractSelector: a selector's listeners and their notification.
package torn.omea.gui.selectors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import torn.util.VetoException;

public abstract class AbstractSelector implements Selector {
  private final List<SelectedObjectListener> listeners = new CopyOnWriteArrayList<SelectedObjectListener> ();

  public void addObjectSelectionListener (SelectedObjectListener listener) {
    listeners.add (listener);
  }

  public void removeObjectSelectionListener (SelectedObjectListener listener) {
    listeners.remove (listener);
  }

  // Called before the selection changes; none of the listeners here refuses a change.
  protected void fireSelectedObjectWillChange (Object previous, Object selection) throws VetoException {
  }

  protected void fireSelectedObjectChanged (Object previous, Object selection) {
    for (SelectedObjectListener listener : listeners) {
      listener.selectedObjectChanged (previous, selection);
    }
  }
}
