// Stand-in for the maker's torn.editor.syntax.TokenSet: a line's tokens and its end state, as the editor reads them.
package torn.editor.syntax;

public interface TokenSet<S> {
  int getTokenCount ();

  int getTokenType (int index);

  // end of token index, measured from the line's start
  int getTokenEndOffset (int index);

  S getState ();
}
