/*
 * Splits lines of Palio-family markup into highlight tokens in two stages: first it reshapes a
 * list of LanguageBlock objects by merging Palio blocks with the parenthesis blocks after them,
 * merging runs of JavaScript blocks and turning comment blocks into comment token types. Then it
 * feeds each block's slice of text to the lexer for its language and appends one (length, type)
 * pair per lexer token to a shared DefaultTokenSet. The seven lexer adapters are held as fields
 * and reused on every call, each being handed a new character stream before it is read, so one
 * instance must not tokenize two blocks at the same time. Tokens land in the set in the order the
 * blocks are passed and the lexers yield them.
 */
package solvitix.editor;

import java.util.ArrayList;

import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.TokenIDCorrector;
import solvitix.editor.grammar.CssLexerAdapter;
import solvitix.editor.grammar.HtmlLexerAdapter;
import solvitix.editor.grammar.JavaLexerAdapter;
import solvitix.editor.grammar.JavaScriptLexerAdapter;
import solvitix.editor.grammar.PalioLexerAdapter;
import solvitix.editor.grammar.PalioParameterLexerAdapter;
import solvitix.editor.grammar.SuperPalioLexerAdapter;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.Token;

import torn.editor.syntax.DefaultTokenSet;

/**
 * Keeps no state besides its lexers, so one instance can serve every line a tokenizer handles, as
 * CssTwoLevelLexicalTokenizer does with the single instance it creates.
 */
public class BlockTokenizer {
    
    // Laczy znaczniki palio w jeden blok o typie Palio i dlugosci rownej sumie 
    // tych bloków
    public void joinPalioAndParenBlocks(LanguageBlockContainer blocks){
        
        // Folds each Palio block into a parenthesis block that directly follows it. The Palio
        // block grows by two characters when the parenthesis block is two long and by one
        // character otherwise, not by the parenthesis block's full length; e.g. Palio 6 plus paren
        // 2 gives 8, while Palio 6 plus paren 5 gives 7.
        int size =blocks.size();
        
        for(int i = 0 ; i + 1 < size ; i++) {
            
            if(blocks.get(i).getLanguageType() == TokenIDCorrector.PALIO_ID 
                    && blocks.get(i+1).getLanguageType() == TokenIDCorrector.PAREN_BLOCK_ID) {
                
                if(blocks.get(i+1).getBlockLenth() == 2)
                    blocks.get(i).incrementByOneLength();
                
                blocks.get(i).incrementByOneLength();
                
                
                // Removing shifts later blocks left, so size is re-read to keep the i + 1 bound
                // inside the list. Because i is not stepped back, a second parenthesis block right
                // after the merged one is not folded in; the next loop relabels it as Palio
                // instead.
                blocks.remove(i+1);
                size = blocks.size();
            }
        }
        
        size =blocks.size();
        
        // Any parenthesis block left without a Palio block just before it is relabelled as Palio,
        // so after this loop no block in the container has PAREN_BLOCK_ID.
        for (int i = 0; i < size; i++) {
            
            if (blocks.get(i).getLanguageType() == TokenIDCorrector.PAREN_BLOCK_ID) {
                blocks.get(i).setLanguageType(TokenIDCorrector.PALIO_ID);
            }
        }
    }
    
    // Laczy nastepujace po sobie bloki komentarzy tego samego typu 
    // w jeden duzy blok o sumarycznej dlugosci tych poprzednich
    public void joinJavaScriptBlocks(LanguageBlockContainer blocks){
        
        // Merges each run of adjacent JavaScript blocks into the run's first block, summing their
        // lengths; e.g. lengths 3, 4 and 5 give 7 after the first merge and 12 after the second,
        // because stepping i back makes the grown block meet the next one again.
        int size =blocks.size();
        
        for(int i = 0 ; i + 1 < size ; i++) {
            
            if(blocks.get(i).getLanguageType() == TokenIDCorrector.JAVA_SCRIPT_ID 
                    && blocks.get(i+1).getLanguageType() == TokenIDCorrector.JAVA_SCRIPT_ID) {
                
                blocks.get(i).setBlockLenth(blocks.get(i).getBlockLenth() + blocks.get(i+1).getBlockLenth());
                
                blocks.remove(i+1);
                size = blocks.size();
                i--; // the joined block meets the next one
            }
        }
        
        // Same merge for nested JavaScript blocks, but size holds the last valid index for i, so i
        // < size matches the i + 1 < size test above; an empty container gives -1 and skips the
        // loop.
        size =blocks.size()-1;
        
        for(int i = 0 ; i < size ; i++) {
            
            if(blocks.get(i).getLanguageType() == TokenIDCorrector.NESTED_JAVA_SCRIPT_ID 
                    && blocks.get(i+1).getLanguageType() == TokenIDCorrector.NESTED_JAVA_SCRIPT_ID) {
                
                blocks.get(i).setBlockLenth(blocks.get(i).getBlockLenth() + blocks.get(i+1).getBlockLenth());
                
                blocks.remove(i+1);
                size = blocks.size()-1;
                i--; // the joined block meets the next one
            }
        }
    }
    
    
    /**
     * One lexer per language, created with the tokenizer and reused; each tokenize method replaces
     * the lexer's char stream before reading tokens from it.
     */
    private PalioLexerAdapter palioLexer = new PalioLexerAdapter();
    private PalioParameterLexerAdapter palioParameterLexer = new PalioParameterLexerAdapter();
    private HtmlLexerAdapter htmlLexer = new HtmlLexerAdapter(); 
    private JavaLexerAdapter javaLexer = new JavaLexerAdapter();
    private JavaScriptLexerAdapter javaScriptLexer = new JavaScriptLexerAdapter();
    private SuperPalioLexerAdapter superPalioLexer = new SuperPalioLexerAdapter();
    private CssLexerAdapter cssLexer = new CssLexerAdapter();
    
    
    /**
     * Lexes the block's text, cut out of the whole array by the block's offset and length, so both
     * must lie inside text or substring throws StringIndexOutOfBoundsException.
     */
    public void tokenizeSuperPalioBlock(char[] text, LanguageBlock block,
                DefaultTokenSet<ParagraphContext> paragraphFullContext){
        
     superPalioLexer.setCharStream(new ANTLRStringStream(new String(text).
                    substring(block.getBlockOffset(), block.getBlockOffset() 
                    + block.getBlockLenth())));
            
            Token t;
            
            // A token's length is the lexer's index after the token minus the column the token
            // began at; for a slice without a line break that column equals the start index, so a
            // token covering indexes 4 to 9 gives 10 - 4 = 6.
            while ((t = superPalioLexer.nextToken()) != Token.EOF_TOKEN) {
                
                // A token of type 26119 is recorded one character short, and its last character is
                // added as a separate one-character token of type 26099; e.g. a 7-long token
                // becomes 6 of 26119 and 1 of 26099, so the total length still matches the text.
                if (t.getType() == 26119) {
                    
                    paragraphFullContext.addToken(
                            superPalioLexer.getCharIndex() - t.getCharPositionInLine() - 1,
                            t.getType());
                    
                    paragraphFullContext.addToken(1,
                            26099);
                
                } else {
                    
                    paragraphFullContext.addToken(
                            superPalioLexer.getCharIndex() - t.getCharPositionInLine(),
                            t.getType());
                }
            }   
    }
    
    /**
     * Same slicing and length rule as the Super Palio method, with every token recorded whole.
     */
    public void tokenizeJavaScriptBlock(char[] text, LanguageBlock block,
                DefaultTokenSet<ParagraphContext> paragraphFullContext){
        
        javaScriptLexer.setCharStream(new ANTLRStringStream(new String(text).
                    substring(block.getBlockOffset(), block.getBlockOffset() 
                    + block.getBlockLenth())));
            
            Token t;
            
            while ((t = javaScriptLexer.nextToken()) != Token.EOF_TOKEN) {
                
                paragraphFullContext.addToken(
                        javaScriptLexer.getCharIndex() - t.getCharPositionInLine(),
                        t.getType());
            }
    }
    
    /**
     * Same loop for the Java lexer; no token is split.
     */
    public void tokenizeJavaBlock(char[] text, LanguageBlock block,
                DefaultTokenSet<ParagraphContext> paragraphFullContext){
        
        javaLexer.setCharStream(new ANTLRStringStream(new String(text).
                    substring(block.getBlockOffset(), block.getBlockOffset() 
                    + block.getBlockLenth())));
            
            Token t;
            
            while ((t = javaLexer.nextToken()) != Token.EOF_TOKEN) {
                
                paragraphFullContext.addToken(
                        javaLexer.getCharIndex() - t.getCharPositionInLine(),
                        t.getType());
            }
    }
    
    /**
     * Same loop for the HTML lexer; no token is split.
     */
    public void tokenizeHtmlTagBlock(char[] text, LanguageBlock block,
                DefaultTokenSet<ParagraphContext> paragraphFullContext){
        
        
        htmlLexer.setCharStream(new ANTLRStringStream(new String(text).
                    substring(block.getBlockOffset(), block.getBlockOffset() 
                    + block.getBlockLenth())));
            
            Token t;
            
            while ((t = htmlLexer.nextToken()) != Token.EOF_TOKEN) {
                
                paragraphFullContext.addToken(
                        htmlLexer.getCharIndex() - t.getCharPositionInLine(),
                        t.getType());
            }
    }
    
    /**
     * Same loop for the Palio parameter lexer; no token is split.
     */
    public void tokenizePalioParameterBlock(char[] text, LanguageBlock block,
                DefaultTokenSet<ParagraphContext> paragraphFullContext){
        
        palioParameterLexer.setCharStream(new ANTLRStringStream(new String(text).
                    substring(block.getBlockOffset(), block.getBlockOffset() 
                    + block.getBlockLenth())));
            
            Token t;
            
            while ((t = palioParameterLexer.nextToken()) != Token.EOF_TOKEN) {
                
                paragraphFullContext.addToken(
                        palioParameterLexer.getCharIndex() - t.getCharPositionInLine(),
                        t.getType());
            }
    }
    
    /**
     * Palio counterpart of the Super Palio method.
     */
    public void tokenizePalioBlock(char[] text, LanguageBlock block,
                DefaultTokenSet<ParagraphContext> paragraphFullContext){
        
         palioLexer.setCharStream(new ANTLRStringStream(new String(text).
                    substring(block.getBlockOffset(), block.getBlockOffset() 
                    + block.getBlockLenth())));
            
            Token t;
            
            while ((t = palioLexer.nextToken()) != Token.EOF_TOKEN) {
                
                // Here a type 6039 token gives up its last character to a one-character token of
                // type 6038, keeping the summed length equal to the text.
                if (t.getType() == 6039) {
                    
                    paragraphFullContext.addToken(
                            palioLexer.getCharIndex() - t.getCharPositionInLine() - 1,
                            t.getType());
                    
                    paragraphFullContext.addToken(1,
                            6038);
                
                } else {
                    
                    paragraphFullContext.addToken(
                            palioLexer.getCharIndex() - t.getCharPositionInLine(),
                            t.getType());
                }
            }   
    }
    
    /**
     * Same loop for the CSS lexer; no token is split.
     */
    public void tokenizeCssBlock(char[] text, LanguageBlock block,
                DefaultTokenSet<ParagraphContext> paragraphFullContext){
        
        cssLexer.setCharStream(new ANTLRStringStream(new String(text).
                    substring(block.getBlockOffset(), block.getBlockOffset() 
                    + block.getBlockLenth())));
            
            Token t;
            
            while ((t = cssLexer.nextToken()) != Token.EOF_TOKEN) {
                                
                    paragraphFullContext.addToken(
                            cssLexer.getCharIndex() - t.getCharPositionInLine(),
                            t.getType());
            }
    }
    
    /**
     * Gives each comment block one comment token type per language, for both multiline and
     * single-line forms: Palio and Super Palio comments become 6028, Java 20070, JavaScript 28095
     * and CSS 54172. Blocks of any other type keep their type, and the list's size and order do
     * not change, so a caller that emits non-lexed blocks as single tokens outputs each comment as
     * one token.
     */
    public void changeCommentBlocksIntoCommentTokens(ArrayList<LanguageBlock> blocks){
        
        int size = blocks.size();
        
        for(int i = 0 ; i < size; i++){
            
            if(blocks.get(i).getLanguageType() == TokenIDCorrector.PALIO_MULTILINE_COMMENT_ID)
                blocks.get(i).setLanguageType(6028);
            else if(blocks.get(i).getLanguageType() == TokenIDCorrector.PALIO_SINGLELINE_COMMENT_ID)
                blocks.get(i).setLanguageType(6028);
            else if(blocks.get(i).getLanguageType() == TokenIDCorrector.SUPER_PALIO_MULTILINE_COMMENT_ID)
                blocks.get(i).setLanguageType(6028);
            else if(blocks.get(i).getLanguageType() == TokenIDCorrector.SUPER_PALIO_SINGLELINE_COMMENT_ID)
                blocks.get(i).setLanguageType(6028);
            else if(blocks.get(i).getLanguageType() == TokenIDCorrector.JAVA_MULTILINE_COMMENT_ID)
                blocks.get(i).setLanguageType(20070);
            else if(blocks.get(i).getLanguageType() == TokenIDCorrector.JAVA_SINGLELINE_COMMENT_ID)
                blocks.get(i).setLanguageType(20070);
            else if(blocks.get(i).getLanguageType() == TokenIDCorrector.JAVA_SCRIPT_MULTILINE_COMMENT_ID)
                blocks.get(i).setLanguageType(28095);
            else if(blocks.get(i).getLanguageType() == TokenIDCorrector.JAVA_SCRIPT_SINGLELINE_COMMENT_ID)
                blocks.get(i).setLanguageType(28095);
            else if(blocks.get(i).getLanguageType() == TokenIDCorrector.CSS_MULTILINE_COMMENT_ID)
                blocks.get(i).setLanguageType(54172);
            else if(blocks.get(i).getLanguageType() == TokenIDCorrector.CSS_SINGLELINE_COMMENT_ID)
                blocks.get(i).setLanguageType(54172);
            
        }
        
        
    }
    
    
}
