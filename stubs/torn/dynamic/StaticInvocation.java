// Stand-in for the maker's torn.dynamic.StaticInvocation: a public static method, named by its class and name.
package torn.dynamic;

public class StaticInvocation {
  private final MethodInvocation2 method;

  public StaticInvocation (Class<?> type, String name) {
    method = new MethodInvocation2 (type, name);
  }

  public Object invoke (Object... args) {
    return method.invoke (null, args);
  }
}
