// Stand-in for the maker's torn.omea.gui.functions.ChoiceFunction: one of two functions, as a condition function says.
package torn.omea.gui.functions;

import torn.omea.gui.models.ObjectFunctionModel;

public class ChoiceFunction implements ObjectFunctionModel<Object, Object> {
  private final ObjectFunctionModel condition, ifTrue, ifFalse;

  public ChoiceFunction (ObjectFunctionModel condition, ObjectFunctionModel ifTrue, ObjectFunctionModel ifFalse) {
    this.condition = condition;
    this.ifTrue = ifTrue;
    this.ifFalse = ifFalse;
  }

  public Object getResult (Object object) {
    return (Boolean.TRUE.equals (condition.getResult (object)) ? ifTrue : ifFalse).getResult (object);
  }
}
