// Stand-in for the maker's torn.omea.gui.functions.StaticFunction: a function written as getResult, from one object space to another.
package torn.omea.gui.functions;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectFunctionModel;

public abstract class StaticFunction<P, R> implements ObjectFunctionModel<P, R> {
  public StaticFunction (ObjectSpace parameters, ObjectSpace results) {
  }

  public abstract R getResult (P object);
}
