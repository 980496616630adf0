package solvitix.editor.grammar;

/**
 * The Java lexer as BlockTokenizer uses it: silent on input it does not expect.
 */
public class JavaLexerAdapter extends JavaLexer {

    public void emitErrorMessage(String message) {
    }
}
