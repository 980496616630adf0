// Stand-in for the maker's torn.omea.gui.functions.DynamicFunction: a function whose results change; it tells its listeners which.
package torn.omea.gui.functions;

import torn.omea.gui.ObjectSpace;
import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;

public abstract class DynamicFunction<P, R> extends ObjectChangesSupport implements ObjectFunctionModel<P, R> {
  public DynamicFunction () {
    super (null);
  }

  public abstract ObjectSpace getParameterSpace ();

  public abstract ObjectSpace getResultSpace ();

  public abstract R getResult (P object) throws ResultUnavailableException;
}
