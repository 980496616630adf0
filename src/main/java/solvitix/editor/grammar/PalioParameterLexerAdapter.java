package solvitix.editor.grammar;

/**
 * The PalioParameter lexer as BlockTokenizer uses it: silent on input it does not expect.
 */
public class PalioParameterLexerAdapter extends PalioParameterLexer {

    public void emitErrorMessage(String message) {
    }
}
