// Stand-in for the maker's torn.editor.syntax.Tokenizer: what the editor asks of a syntax tokenizer, line by line.
package torn.editor.syntax;

public interface Tokenizer<S> {
  // tokens of text[offset, offset+length); lineContext is the previous line's end state, null for the first line
  TokenSet<S> tokenizeLine (S lineContext, char[] text, int offset, int length);

  String getStyleName (int tokenType);

  int getMaxTokenType ();
}
