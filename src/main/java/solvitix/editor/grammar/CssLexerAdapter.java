package solvitix.editor.grammar;

/**
 * The Css lexer as BlockTokenizer uses it: silent on input it does not expect.
 */
public class CssLexerAdapter extends CssLexer {

    public void emitErrorMessage(String message) {
    }
}
