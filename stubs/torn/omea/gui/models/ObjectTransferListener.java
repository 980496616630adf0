// Stand-in for the maker's torn.omea.gui.models.ObjectTransferListener: hears a transfer's state changes and errors.
package torn.omea.gui.models;

public interface ObjectTransferListener {
  // error: the transfer's error, or null
  void transferStateChanged (ObjectTransferState state, Exception error);
}
