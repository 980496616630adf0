package solvitix.editor.grammar;

/**
 * The Palio lexer as BlockTokenizer uses it: silent on input it does not expect.
 */
public class PalioLexerAdapter extends PalioLexer {

    public void emitErrorMessage(String message) {
    }
}
