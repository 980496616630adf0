/*
 * Runs the CSS lexical tokenizer, then sets any Palio parameter number, date or keyword token that
 * stands next to another token of those three types to PALIO_PARAMETER_MIN_ID, leaving lone ones
 * as they are.
 */
package solvitix.editor;

import solvitix.editor.block.TokenIDCorrector;

import torn.editor.syntax.DefaultTokenSet;
import torn.editor.syntax.TokenSet;

public class CssTwoLevelSemanticTokenizer extends CssTwoLevelLexicalTokenizer {


    public TokenSet<ParagraphContext> tokenizeLine(
            ParagraphContext lineContext,
            char[] text, int offset, int length) {

        DefaultTokenSet<ParagraphContext> paragraphFullContext = (DefaultTokenSet<ParagraphContext>) super.tokenizeLine(lineContext, text, offset, length);

        int tokenCount = paragraphFullContext.getTokenCount();
        int nextTokenType;
        int prevTokenType;
        int tokenType;

        // Adjacent parameter number/date/keyword tokens are marked as unknown
        for (int i = 0; i < tokenCount; i++) {

            tokenType = paragraphFullContext.getTokenType(i);
            // The last token sees 0 as its next type, which is none of the three checked types.
            nextTokenType = i + 1 < tokenCount ? paragraphFullContext.getTokenType(i + 1) : 0;

            if (tokenType == 24104
                    || tokenType == 24102
                    || tokenType == 24105) {

                if (nextTokenType == 24104
                        || nextTokenType == 24102
                        || nextTokenType == 24105) {
                    
                    paragraphFullContext.setTokenType(i, TokenIDCorrector.PALIO_PARAMETER_MIN_ID);
                }
                
                // The token before may already have been rewritten in this loop, so a run changes
                // to its end; e.g. for number, date, keyword the first two change because a
                // checked type follows, and the third changes because its predecessor now holds
                // PALIO_PARAMETER_MIN_ID.
                if(i != 0){
                    prevTokenType = paragraphFullContext.getTokenType(i-1);
                    
                    if (prevTokenType == TokenIDCorrector.PALIO_PARAMETER_MIN_ID) {
                    
                        paragraphFullContext.setTokenType(i, TokenIDCorrector.PALIO_PARAMETER_MIN_ID);
                    }
                }
            }
        }

        return paragraphFullContext;
    }

    public final String toString() {
        return "CssTwoLevelSemanticTokenizer[]";
    }

}
