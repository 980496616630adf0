// Stand-in for the maker's torn.omea.gui.functions.BeanFunction: the value of a public getter.
package torn.omea.gui.functions;

import torn.dynamic.MethodInvocation2;
import torn.omea.gui.models.ObjectFunctionModel;

public class BeanFunction implements ObjectFunctionModel<Object, Object> {
  private final MethodInvocation2 getter;

  public BeanFunction (Class<?> type, String getter) {
    this.getter = new MethodInvocation2 (type, getter);
  }

  public Object getResult (Object object) {
    return getter.invoke (object);
  }
}
