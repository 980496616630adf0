package solvitix.editor.grammar;

/**
 * The JavaScript lexer as BlockTokenizer uses it: silent on input it does not expect.
 */
public class JavaScriptLexerAdapter extends JavaScriptLexer {

    public void emitErrorMessage(String message) {
    }
}
