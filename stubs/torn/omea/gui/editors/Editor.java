// Stand-in for the maker's torn.omea.gui.editors.Editor: a view that shows (edits) one item at a time.
package torn.omea.gui.editors;

public interface Editor {
  void startEditing (Object item);

  void stopEditing ();
}
