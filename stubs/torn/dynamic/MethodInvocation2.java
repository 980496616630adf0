// Stand-in for the maker's torn.dynamic.MethodInvocation2: a public method, named by its type and name, called on a target given at call time.
package torn.dynamic;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodInvocation2 {
  private final Class<?> type;
  private final String name;

  public MethodInvocation2 (Class<?> type, String name) {
    this.type = type;
    this.name = name;
  }

  // Calls the method that takes as many arguments as given (target null for a static one).
  public Object invoke (Object target, Object... args) {
    for (Method method : type.getMethods ()) {
      if (method.getName ().equals (name) && method.getParameterCount () == args.length) {
        try {
          return method.invoke (target, args);
        } catch (InvocationTargetException e) {
          throw new RuntimeException (e.getCause ());
        } catch (IllegalAccessException e) {
          throw new IllegalStateException (e);
        }
      }
    }
    throw new IllegalArgumentException ("No method " + type.getName () + "." + name + " with " + args.length + " arguments");
  }
}
