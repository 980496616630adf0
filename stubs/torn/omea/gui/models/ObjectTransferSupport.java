// Stand-in for the maker's torn.omea.gui.models.ObjectTransferSupport: an ObjectTransferModel's state and listeners.
package torn.omea.gui.models;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObjectTransferSupport implements ObjectTransferModel {
  private final List<ObjectTransferListener> listeners = new CopyOnWriteArrayList<ObjectTransferListener> ();
  private ObjectTransferState state = ObjectTransferState.IDLE;

  public ObjectTransferState getObjectTransferState () {
    return state;
  }

  public void addObjectTransferListener (ObjectTransferListener listener) {
    listeners.add (listener);
  }

  public void removeObjectTransferListener (ObjectTransferListener listener) {
    listeners.remove (listener);
  }

  public void transferStarted () {
    fire (ObjectTransferState.TRANSFERRING, null);
  }

  public void transferFailed () {
    fire (ObjectTransferState.FAILED, null);
  }

  // The failed transfer's error.
  public void transferError (Exception error) {
    fire (state, error);
  }

  public void transferCompleted () {
    fire (ObjectTransferState.COMPLETED, null);
  }

  private void fire (ObjectTransferState state, Exception error) {
    this.state = state;
    for (ObjectTransferListener listener : listeners) {
      listener.transferStateChanged (state, error);
    }
  }
}
