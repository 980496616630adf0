package solvitix.editor.block.css;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.TokenIDCorrector;

public class CssMultiLineCommentBlockFinder extends BlockFinder{

  @Override
  public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context) {
    int tokenOffset = 0;
    int tokenLength = 0;
    final int START = 1;
    int state = START;
    boolean end = false;
    LanguageBlockContainer multilineCommentTokensList = new LanguageBlockContainer();
    // A true context type with this comment id on the browser side means the line starts inside a
    // comment opened earlier.
    boolean customBrowser = paragraphContext.getContextType();
    if(customBrowser==true && paragraphContext.getLastContextOnBrowser() == TokenIDCorrector.CSS_MULTILINE_COMMENT_ID){
      tokenOffset = offset;
      if(isMultilineCommentEnd(text, offset, offset + length) == true){
        tokenLength+=2;
        multilineCommentTokensList.add(new LanguageBlock(tokenOffset, tokenLength, TokenIDCorrector.CSS_MULTILINE_COMMENT_ID));
        paragraphContext.removeContext();
        return multilineCommentTokensList;
      }
      state = TokenIDCorrector.CSS_MULTILINE_COMMENT_ID;
    }
    for(int position = offset, limit=offset+length;position<limit;position++) {
      if(state==START&&isMultilineCommentStart(text, position, limit)) {
        tokenOffset=position;
        tokenLength+=2;position++;
        state=TokenIDCorrector.CSS_MULTILINE_COMMENT_ID;
        paragraphContext.setLastContextType(true);
        if(paragraphContext.getLastContextOnBrowser()!=TokenIDCorrector.CSS_MULTILINE_COMMENT_ID){
          paragraphContext.addContext(TokenIDCorrector.CSS_MULTILINE_COMMENT_ID);
        }
      }
      else if(state==TokenIDCorrector.CSS_MULTILINE_COMMENT_ID) {
        if(isMultilineCommentEnd(text, position, limit)) {
          tokenLength+=2;
          multilineCommentTokensList.add(new LanguageBlock(tokenOffset, tokenLength, TokenIDCorrector.CSS_MULTILINE_COMMENT_ID));
          tokenLength=0;
          end = true;
          break;
        }
        else tokenLength++;
      }
      else break;
    }
    // Records a comment still open at the end of the span; after a close, tokenLength was reset to
    // 0, so this block is zero-length.
    multilineCommentTokensList.add(new LanguageBlock(tokenOffset, tokenLength, TokenIDCorrector.CSS_MULTILINE_COMMENT_ID));
    if(end==true){
      paragraphContext.removeContext();
    }
    return multilineCommentTokensList;
  }

  /**
   * Needs two characters before lineLimit; with position 4 and lineLimit 5 it returns false
   * without reading the array.
   */
  public static boolean isMultilineCommentStart(char[] line, int position, int lineLimit)
  {
    if(position + 1 >= lineLimit){
      return false;
    }
    return line[position] == '/'&&line[position + 1] == '*';
  }

  public static boolean isMultilineCommentEnd(char[] line, int position, int lineLimit)
  {
    if(position + 1 >= lineLimit){
      return false;
    }
    return line[position] == '*'&&line[position + 1] == '/';
  }

}
