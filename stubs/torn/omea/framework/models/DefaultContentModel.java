// Stand-in for the maker's torn.omea.framework.models.DefaultContentModel: content slots filled with functions.
package torn.omea.framework.models;

import java.util.HashMap;
import java.util.Map;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectContentModel;
import torn.omea.gui.models.ObjectFunctionModel;

public class DefaultContentModel<T> implements ObjectContentModel {
  private final ObjectSpace space;
  private final Map<String, ObjectFunctionModel> slots = new HashMap<String, ObjectFunctionModel> ();

  public DefaultContentModel (ObjectSpace space) {
    this.space = space;
  }

  public ObjectSpace getSpace () {
    return space;
  }

  public void add (String slot, ObjectFunctionModel function) {
    slots.put (slot, function);
  }

  public ObjectFunctionModel extractSlot (String slot) {
    return slots.get (slot);
  }
}
