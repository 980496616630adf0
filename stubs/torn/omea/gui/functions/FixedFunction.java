// Stand-in for the maker's torn.omea.gui.functions.FixedFunction: the same value for every object.
package torn.omea.gui.functions;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectFunctionModel;

public class FixedFunction implements ObjectFunctionModel<Object, Object> {
  private final Object value;

  public FixedFunction (Object value) {
    this.value = value;
  }

  // space: the kind of the value (for a null one)
  public FixedFunction (Object value, ObjectSpace space) {
    this (value);
  }

  public Object getResult (Object object) {
    return value;
  }
}
