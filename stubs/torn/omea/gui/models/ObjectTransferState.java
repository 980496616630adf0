// Stand-in for the maker's torn.omea.gui.models.ObjectTransferState: where a model's transfer (e.g. a load from the server) stands.
package torn.omea.gui.models;

public enum ObjectTransferState {
  IDLE, TRANSFERRING, FAILED, COMPLETED
}
