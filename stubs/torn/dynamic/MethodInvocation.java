// Stand-in for the maker's torn.dynamic.MethodInvocation: a public method of a target object, called by reflection.
package torn.dynamic;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodInvocation {
  private final Object target;
  private final Method method;

  public MethodInvocation (Object target, String name) {
    this (target, name, new Class [0]);
  }

  public MethodInvocation (Object target, String name, Class [] parameters) {
    this.target = target;
    try {
      method = target.getClass ().getMethod (name, parameters);
    } catch (NoSuchMethodException e) {
      throw new IllegalArgumentException (e);
    }
  }

  public Object invoke (Object... args) {
    try {
      return method.invoke (target, args);
    } catch (InvocationTargetException e) {
      throw new RuntimeException (e.getCause ());
    } catch (IllegalAccessException e) {
      throw new IllegalStateException (e);
    }
  }
}
