// Stand-in for the maker's torn.omea.gui.ObjectSpace: a kind of objects, here the instances of a Java class.
package torn.omea.gui;

public class ObjectSpace {
  private final Class<?> type;

  public ObjectSpace (Class<?> type) {
    this.type = type;
  }

  public boolean contains (Object object) {
    return type.isInstance (object);
  }
}
