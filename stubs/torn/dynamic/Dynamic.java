// Stand-in for the maker's torn.dynamic.Dynamic: reflective calls as Java interfaces.
package torn.dynamic;

public class Dynamic {
  public static Runnable runnable (final MethodInvocation invocation) {
    return new Runnable () {
      public void run () {
        invocation.invoke ();
      }
    };
  }
}
