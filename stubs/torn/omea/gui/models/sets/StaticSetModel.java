// Stand-in for the maker's torn.omea.gui.models.sets.StaticSetModel: a set of objects added and removed by hand.
package torn.omea.gui.models.sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.omea.gui.ObjectSpace;

public class StaticSetModel<E> implements ObjectSetModel<E> {
  private final Set<E> objects = new LinkedHashSet<E> ();
  private final List<ChangeListener> listeners = new ArrayList<ChangeListener> ();

  // space: the kind of the objects
  public StaticSetModel (ObjectSpace space) {
  }

  public Collection<E> getObjects () {
    return new ArrayList<E> (objects);
  }

  public void addChangeListener (ChangeListener listener) {
    listeners.add (listener);
  }

  public void addObject (E object) {
    if (objects.add (object)) {
      fireChanged ();
    }
  }

  public void removeObject (E object) {
    if (objects.remove (object)) {
      fireChanged ();
    }
  }

  public void setEmptyContent () {
    if (!objects.isEmpty ()) {
      objects.clear ();
      fireChanged ();
    }
  }

  private void fireChanged () {
    for (ChangeListener listener : listeners) {
      listener.stateChanged (new ChangeEvent (this));
    }
  }
}
