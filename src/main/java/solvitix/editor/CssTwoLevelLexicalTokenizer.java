/*
 * Turns one line of CSS text, which may embed Palio, Palio parameter and Super Palio code, into a
 * set of styled tokens. tokenizeLine asks a CssLanguageBlockFinder to split the line into language
 * blocks and has its BlockTokenizer retype comment blocks and lex each block with the matching
 * lexer. It then pads any uncovered tail with a type 0 token and copies context values from the
 * line's ParagraphContext into the state of the returned set. getStyleName maps a token type to a
 * style name, first through the table filled in the constructor and then through per-language id
 * ranges.
 */
package solvitix.editor;

import java.util.HashMap;

import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.TokenIDCorrector;
import solvitix.editor.block.css.CssLanguageBlockFinder;

import torn.editor.syntax.DefaultTokenSet;
import torn.editor.syntax.TokenSet;
import torn.editor.syntax.Tokenizer;

/**
 * Two-level lexical tokenizer for CSS with embedded Palio blocks.
 */
public class CssTwoLevelLexicalTokenizer implements Tokenizer<ParagraphContext> {

    // Blocktokenizer, z ktorego korzysta
    protected BlockTokenizer blockTokenizer;
    // Wszystkie nazwy stylow tokenow
    protected final HashMap<Integer, String> styleNames;
    // Zbudowane tokeny
    protected DefaultTokenSet<ParagraphContext> paragraphFullContext;
    /**
     * Context passed to the block finder for the current line; built anew from the incoming
     * context on each tokenizeLine call and read back afterwards to fill the result's state.
     */
    protected ParagraphContext lineParagraphContext;

    /**
     * Exclusive upper bound for the token types getStyleName accepts.
     */
    protected final int tokenTypeCount;

    public static final String NoLanguageDefault = "NoLanguageDefault";
    public static final String PalioDefault = "PalioDefault";
    public static final String SuperPalioDefault = "SuperPalioDefault";
    public static final String PalioParameterDefault = "PalioParameterDefault";
    public static final String CssDefault = "CssDefault";
    
    public static final String CssComment = "CssComment";
    public static final String PalioComment = "PalioComment";
    public static final String PalioOperator = "PalioOperator";
    public static final String PalioTypes = "PalioTypes";
    public static final String PalioObjectReference = "PalioObjectReference";
    public static final String PalioObjectCode = "PalioObjectCode";
    public static final String PalioMethod = "PalioMethod";
    public static final String PalioParameterDate = "PalioParameterDate";
    public static final String PalioParameterNumber = "PalioParameterNumber";
    public static final String PalioParameterKeyword = "PalioParameterKeyword";
    public static final String PalioGlobalVariable = "PalioGlobalVariable";
    public static final String PalioLocalVariable = "PalioLocalVariable";
    

    // Metoda pobiera ze zbudowanych tokenów Aktualny stan, po czym zeruje caly
    // token set
    protected final DefaultTokenSet getParagraphFullContext() {

        // The copy is returned and the field's set is emptied; because tokenizeLine returns that
        // same field object, clearing also empties the set the last tokenizeLine call handed out.
        DefaultTokenSet _paragraphFullContext = paragraphFullContext.copy();
        paragraphFullContext.clear();

        return _paragraphFullContext;
    }

    public TokenSet<ParagraphContext> tokenizeLine(ParagraphContext lineContext, 
            char[] text, int offset, int length) {

        ParagraphContext paragraphContext;

        // A null context is replaced by a default ParagraphContext, so the finder always gets a
        // context to build from.
        if (lineContext == null) {
            paragraphContext = new ParagraphContext();
        } else {
            paragraphContext = lineContext;
        }

        // A new token set per call, so a set returned by an earlier call is not appended to by
        // this one.
        paragraphFullContext = new DefaultTokenSet();
        lineParagraphContext = new ParagraphContext(paragraphContext);

        // utworz LanguageBlockFinder dla CSS
        CssLanguageBlockFinder finder = new CssLanguageBlockFinder();

        // tworzenie i pobieranie listy blokow
        LanguageBlockContainer blocks = (LanguageBlockContainer) finder.findBlocks(lineParagraphContext, text,
                offset, length, TokenIDCorrector.CSS_ID);
        
        // Comment blocks get their comment token type before TokenizeBlocks reads block types, so
        // a comment emitted as one block token carries a type that the style table maps to
        // CssComment or PalioComment.
        blockTokenizer.changeCommentBlocksIntoCommentTokens(blocks);
        
        TokenizeBlocks(text, blocks);

        int tokenCount = paragraphFullContext.getTokenCount();
        int addDefaultTokenLength = length;

        // If the tokens end before the line does, the rest becomes one type 0 token; e.g. length
        // 40 with the last token ending at 32 adds an 8-long token, and with no tokens the whole
        // 40 becomes that token. A remainder of zero or less adds nothing.
        if (tokenCount - 1 >= 0) {
            addDefaultTokenLength -= paragraphFullContext.getTokenEndOffset(tokenCount - 1);
        }

        if (addDefaultTokenLength > 0) {
            paragraphFullContext.addToken(addDefaultTokenLength, 0);
        }

        // If nothing has given the set a state yet, a default ParagraphContext is created so the
        // four values below always have a target.
        if (paragraphFullContext.getState() == null) {
            paragraphFullContext.setState(new ParagraphContext());
        }
        
        // Copies the context values left in lineParagraphContext after block finding into the
        // returned state.
        paragraphFullContext.getState().setLastContextType(
                lineParagraphContext.getLastContextType());

        paragraphFullContext.getState().setServerLexerContext(
                lineParagraphContext.getServerLexerContext());

        paragraphFullContext.getState().setBrowserLexerContext(
                lineParagraphContext.getBrowserLexerContext());

        paragraphFullContext.getState().setEscapeChar(
                lineParagraphContext.getEscapeChar());

        return paragraphFullContext;
    }

    private void TestTokenizeBlocks(char[] text, LanguageBlockContainer blocks) {

        for (LanguageBlock block : blocks) {

            paragraphFullContext.addToken(block.getBlockLenth(), block.getLanguageType());
        }
    }

    /**
     * Sends Palio, Palio parameter, CSS and Super Palio blocks to the matching BlockTokenizer
     * lexer; any other block type, such as a retyped comment, becomes one token with the block's
     * own length and type.
     */
    private void TokenizeBlocks(char[] text, LanguageBlockContainer blocks) {

        for (LanguageBlock block : blocks) {

            if (block.getLanguageType() == TokenIDCorrector.PALIO_ID) {

                blockTokenizer.tokenizePalioBlock(text, block, paragraphFullContext);
            
            } else if (block.getLanguageType() == TokenIDCorrector.PALIO_PARAMETER_ID) {

                blockTokenizer.tokenizePalioParameterBlock(text, block, paragraphFullContext);
            
            } else if (block.getLanguageType() == TokenIDCorrector.CSS_ID) {

                blockTokenizer.tokenizeCssBlock(text, block, paragraphFullContext);
            
            }else if (block.getLanguageType() == TokenIDCorrector.SUPER_PALIO_ID) {

                blockTokenizer.tokenizeSuperPalioBlock(text, block, paragraphFullContext);
            
            }
            else {
                
                paragraphFullContext.addToken(block.getBlockLenth(), block.getLanguageType());
            }

        }

    }

    // Zwraca nazwe stylu odpowiadajacego typowi tokenu
    public String getStyleName(int tokenType) throws IndexOutOfBoundsException {

        // Types outside 0 to tokenTypeCount - 1 are rejected with IllegalArgumentException, so
        // 62188 and any negative type fail.
        if ((tokenType < 0) || (tokenType >= tokenTypeCount)) {
            throw new IllegalArgumentException("Bad token type");
        }
        
        String styleName = styleNames.get(tokenType);

        // A type missing from the table falls back by range with both bounds exclusive, so a type
        // equal to a range's MIN or MAX id does not match that range; a type outside every range
        // gets "Default".
        if (styleName == null) {
            
            if (tokenType < TokenIDCorrector.PALIO_MAX_ID
                    && tokenType > TokenIDCorrector.PALIO_MIN_ID) {
                
                styleName = PalioDefault;
            } else if (tokenType < TokenIDCorrector.PALIO_PARAMETER_MAX_ID
                    && tokenType > TokenIDCorrector.PALIO_PARAMETER_MIN_ID) {
               
                styleName = PalioParameterDefault;
            
            } else if (tokenType < TokenIDCorrector.CSS_MAX_ID
                    && tokenType > TokenIDCorrector.CSS_MIN_ID) {
                
                styleName = CssDefault;
            } else if (tokenType < TokenIDCorrector.SUPER_PALIO_MAX_ID
                    && tokenType > TokenIDCorrector.SUPER_PALIO_MIN_ID) {
                
                styleName = SuperPalioDefault;
            
            } else {
                
                styleName = "Default";
            }
        }

        return styleName;
    }

    // Zwraca max
    public final int getMaxTokenType() {
        return Integer.MAX_VALUE;
    }

    // Konstruktor
    public CssTwoLevelLexicalTokenizer() {

        tokenTypeCount = 62188;
        styleNames = new HashMap<Integer, String>(80);

        // The table gives the block ids their default styles. The 26119 group used on the Super
        // Palio path and the 6039 group used on the Palio path share the same Palio style names,
        // e.g. 26119 and 6039 both give PalioMethod, and 6028 and 54172 are the comment types
        // BlockTokenizer assigns.
        styleNames.put(TokenIDCorrector.NO_LANGUAGE_ID,       NoLanguageDefault);
        
        styleNames.put(TokenIDCorrector.PALIO_ID,            PalioDefault);
        styleNames.put(TokenIDCorrector.PALIO_PARAMETER_ID, PalioParameterDefault);
        styleNames.put(TokenIDCorrector.SUPER_PALIO_ID,       SuperPalioDefault);
        
        styleNames.put(TokenIDCorrector.DOUBLE_QUOTE_STRING_NO_PALIO_ID, "StringDefault");
        styleNames.put(TokenIDCorrector.DOUBLE_QUOTE_STRING_WITH_PALIO_ID, "StringDefault");
        styleNames.put(TokenIDCorrector.SINGLE_QUOTE_STRING_ID, "StringDefault");
        
        styleNames.put(TokenIDCorrector.REGEX_ID, "RegexDefault");
        
        styleNames.put(TokenIDCorrector.CSS_ID, CssDefault);
        styleNames.put(TokenIDCorrector.BRACE_BLOCK_ID, "corrector");
        styleNames.put(54172, CssComment);
        
        styleNames.put(26088, PalioComment);
        styleNames.put(26154, PalioOperator);
        styleNames.put(26102, PalioTypes);
        styleNames.put(26094, PalioObjectReference);
        styleNames.put(26095, PalioObjectCode);
        styleNames.put(26119, PalioMethod);
        styleNames.put(26120, PalioMethod);
        styleNames.put(26123, PalioGlobalVariable);
        styleNames.put(26122, PalioLocalVariable);
        
        styleNames.put(6028, PalioComment);
        styleNames.put(6065, PalioOperator);
        styleNames.put(6082, PalioTypes);
        styleNames.put(6034, PalioObjectReference);
        styleNames.put(6035, PalioObjectCode);
        styleNames.put(6039, PalioMethod);
        styleNames.put(6040, PalioMethod);
        styleNames.put(6043, PalioGlobalVariable);
        styleNames.put(6042, PalioLocalVariable);
        
        styleNames.put(24098, PalioTypes);
        styleNames.put(24102, PalioParameterDate);
        styleNames.put(24105, PalioParameterKeyword);
        styleNames.put(24104, PalioParameterNumber);

        // tokenizeLine calls this object, so it must exist before the first line is tokenized.
        blockTokenizer = new BlockTokenizer();

    }

    // Dodaje token do zbioru tokenów
    protected void addToken(int length, int type) {

        // Zero and negative lengths are dropped rather than added as empty tokens.
        if (length > 0) {
            paragraphFullContext.addToken(length, type);
        }

    }

    public String toString() {

        return "GroovyTwoLevelLexicalTokenizer[]";

    }

}
