/*
 * Gathers plain CSS text into one CSS_ID block until it meets text that another finder owns: a
 * Palio or CSS comment, an unescaped '$', or a quote. At that point it closes the CSS block, hands
 * the rest of the span to the matching finder and returns at once. Any text after that finder's
 * blocks is left to the hole scan in CssLanguageBlockFinder. When scanning starts, the
 * ParagraphContext records CSS_ID on the server side.
 */
package solvitix.editor.block.css;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.DoubleStringWithPalioBlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.NestedPalioBlockFinder;
import solvitix.editor.block.SingleStringBlockFinder;
import solvitix.editor.block.TokenIDCorrector;
import solvitix.editor.block.palioclassic.PalioMultiLineCommentBlockFinder;
import solvitix.editor.block.palioclassic.PalioSingleLineCommentBlockFinder;

public class SimpleCssBlockFinder extends BlockFinder{
  @Override
  public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context) {
    int tokenOffset=offset;
    int tokenLength=0;
    final int START = 1;
    int state=START;
    LanguageBlockContainer blocksList = new LanguageBlockContainer();
    // A false context type with CSS_ID already on the server side continues an existing CSS run,
    // so the START step and its context push are skipped.
    if (paragraphContext.getContextType() == false &&
        paragraphContext.getLastContextOnServer() ==  TokenIDCorrector.CSS_ID) {
      state = TokenIDCorrector.CSS_ID;
    }
    for(int position = offset, limit = offset+length; position<limit; position++) {
      // The first character moves the state to CSS_ID and falls through to the CSS_ID checks in
      // the same iteration, so it is tested like any other character.
      if(state==START) {
        tokenOffset=position;
        state=TokenIDCorrector.CSS_ID;
        if(paragraphContext.getLastContextOnServer() != TokenIDCorrector.CSS_ID) {
          paragraphContext.addContext(TokenIDCorrector.CSS_ID);
        }
      }
      if(state==TokenIDCorrector.CSS_ID){
        // The Palio comment tests run before the CSS ones, so they win for any text both would
        // match. Each hand-off passes the remaining length: offset 10, length 20 and position 14
        // give 16, which reaches exactly to limit 30.
        if(PalioMultiLineCommentBlockFinder.isMultilineCommentStart(text, position, limit) == true){
          // The CSS block emitted before a hand-off is zero-length when the special text is the
          // first character.
          blocksList.add(new LanguageBlock(tokenOffset, tokenLength, TokenIDCorrector.CSS_ID));
          PalioMultiLineCommentBlockFinder palioMultiLineCommentBlockFinder = new PalioMultiLineCommentBlockFinder();
          List<LanguageBlock> palioMultiLineCommentTokens = palioMultiLineCommentBlockFinder.findBlocks(paragraphContext,
              text, position, length-(position-offset), context);
          blocksList.addAll(palioMultiLineCommentTokens);
          return blocksList;
        }
        if(PalioSingleLineCommentBlockFinder.isSingleLineCommentStart(text, position, limit) == true){
          blocksList.add(new LanguageBlock(tokenOffset, tokenLength, TokenIDCorrector.CSS_ID));
          PalioSingleLineCommentBlockFinder palioSingleLineCommentBlockFinder = new PalioSingleLineCommentBlockFinder();
          List<LanguageBlock> palioSingleLineCommentTokens = palioSingleLineCommentBlockFinder.findBlocks(paragraphContext,
              text, position, length-(position-offset), context);
          blocksList.addAll(palioSingleLineCommentTokens);
          return blocksList;
        }
        if(CssMultiLineCommentBlockFinder.isMultilineCommentStart(text, position, limit) ){

          blocksList.add(new LanguageBlock(tokenOffset, tokenLength, TokenIDCorrector.CSS_ID));
          CssMultiLineCommentBlockFinder multiLineCommentBlockFinder = new CssMultiLineCommentBlockFinder();
          List<LanguageBlock> multiLineCommentTokens = multiLineCommentBlockFinder.findBlocks(paragraphContext,
              text, position, length-(position-offset), context);
          blocksList.addAll(multiLineCommentTokens);
          return blocksList;
        }
        if(CssSingleLineCommentBlockFinder.isSinglelineCommentStart(text, position, limit)){

          blocksList.add(new LanguageBlock(tokenOffset, tokenLength, TokenIDCorrector.CSS_ID));
          CssSingleLineCommentBlockFinder singleLineCommentBlockFinder = new CssSingleLineCommentBlockFinder();
          List<LanguageBlock> singleLineCommentTokens = singleLineCommentBlockFinder.findBlocks(paragraphContext,
              text, position, length-(position-offset), context);
          blocksList.addAll(singleLineCommentTokens);
          return blocksList;
        }
        // Escaped '$' sequences stay part of the CSS block
        if(text[position]=='$'&&position + 1<limit&&text[position + 1]=='$') {
          tokenLength+=2;position++;
        }
        else if(text[position]=='$'&&position + 1<limit&&text[position + 1]=='\\') {
          tokenLength+=2;position++;
        }
        else if(text[position]=='$'&&position + 1<limit&&text[position + 1]=='/') {
          tokenLength+=2;position++;
        }
        else if(text[position]=='$') {
          blocksList.add(new LanguageBlock(tokenOffset, tokenLength, TokenIDCorrector.CSS_ID));
          NestedPalioBlockFinder nestedPalioBlockFinder = new NestedPalioBlockFinder();
          List<LanguageBlock> topPalioTokens = nestedPalioBlockFinder.findBlocks(paragraphContext,
              text, position, length-(position-offset), context);
          blocksList.addAll(topPalioTokens);
          return blocksList;
        }
        else if(text[position]=='"') {
          blocksList.add(new LanguageBlock(tokenOffset, tokenLength, TokenIDCorrector.CSS_ID));
          DoubleStringWithPalioBlockFinder doubleStringTokenFinder = new DoubleStringWithPalioBlockFinder();
          List<LanguageBlock> doubleStringTokens = doubleStringTokenFinder.findBlocks(paragraphContext,
              text, position, length-(position-offset), context);
          blocksList.addAll(doubleStringTokens);
          return blocksList;
        }
        else if(text[position]=='\'') {
          blocksList.add(new LanguageBlock(tokenOffset, tokenLength, TokenIDCorrector.CSS_ID));
          SingleStringBlockFinder singleStringTokenFinder = new SingleStringBlockFinder();
          List<LanguageBlock> singleStringTokens = singleStringTokenFinder.findBlocks(paragraphContext,
              text, position, length-(position-offset), context);
          blocksList.addAll(singleStringTokens);
          return blocksList;
        }
        else{
          tokenLength++;
        }
      }
      else{
        break;
      }
    }
    // Reached only when the whole span is plain CSS; an empty span yields a zero-length block at
    // offset.
    blocksList.add(new LanguageBlock(tokenOffset, tokenLength, TokenIDCorrector.CSS_ID));
    return blocksList;
  }
}
