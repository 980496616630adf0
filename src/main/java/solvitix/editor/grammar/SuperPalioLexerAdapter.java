package solvitix.editor.grammar;

/**
 * The SuperPalio lexer as BlockTokenizer uses it: silent on input it does not expect.
 */
public class SuperPalioLexerAdapter extends SuperPalioLexer {

    public void emitErrorMessage(String message) {
    }
}
