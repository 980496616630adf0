package solvitix.editor.grammar;

/**
 * The Html lexer as BlockTokenizer uses it: silent on input it does not expect.
 */
public class HtmlLexerAdapter extends HtmlLexer {

    public void emitErrorMessage(String message) {
    }
}
