// Stand-in for the maker's torn.omea.gui.models.ObjectChangesSupport: tells its listeners that an object's presentation changed.
package torn.omea.gui.models;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.omea.gui.ObjectSpace;

public class ObjectChangesSupport {
  private final List<ChangeListener> listeners = new ArrayList<ChangeListener> ();

  // space: the kind of the objects
  public ObjectChangesSupport (ObjectSpace space) {
  }

  public void addChangeListener (ChangeListener listener) {
    listeners.add (listener);
  }

  // The event's source is the changed object.
  public void objectChanged (Object object) {
    for (ChangeListener listener : listeners) {
      listener.stateChanged (new ChangeEvent (object));
    }
  }

  // Any object may have changed: the event's source is this.
  public void allObjectsChanged () {
    objectChanged (this);
  }
}
