// Stand-in for the maker's torn.util.Disposable: something that releases what it holds (e.g. removes its listeners).
package torn.util;

public interface Disposable {
  void dispose ();
}
