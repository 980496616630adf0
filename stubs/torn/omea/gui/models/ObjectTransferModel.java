// Stand-in for the maker's torn.omea.gui.models.ObjectTransferModel: a model whose objects are transferred (e.g. loaded from the server).
package torn.omea.gui.models;

public interface ObjectTransferModel {
  ObjectTransferState getObjectTransferState ();

  void addObjectTransferListener (ObjectTransferListener listener);

  void removeObjectTransferListener (ObjectTransferListener listener);
}
