// Stand-in for the maker's torn.editor.syntax.DefaultTokenSet: tokens laid one after another from the line's start, and the line's end state.
package torn.editor.syntax;

import java.util.ArrayList;

public class DefaultTokenSet<S> implements TokenSet<S> {
  private ArrayList<Integer> ends = new ArrayList<Integer> ();
  private ArrayList<Integer> types = new ArrayList<Integer> ();
  private S state;

  public void addToken (int length, int type) {
    ends.add ((ends.isEmpty () ? 0 : ends.get (ends.size () - 1)) + length);
    types.add (type);
  }

  public int getTokenCount () {
    return types.size ();
  }

  public int getTokenType (int index) {
    return types.get (index);
  }

  public void setTokenType (int index, int type) {
    types.set (index, type);
  }

  public int getTokenEndOffset (int index) {
    return ends.get (index);
  }

  public S getState () {
    return state;
  }

  public void setState (S state) {
    this.state = state;
  }

  public DefaultTokenSet<S> copy () {
    DefaultTokenSet<S> copy = new DefaultTokenSet<S> ();
    copy.ends.addAll (ends);
    copy.types.addAll (types);
    copy.state = state;
    return copy;
  }

  public void clear () {
    ends.clear ();
    types.clear ();
  }
}
