/*
 * Marks a CSS // comment. When the span starts with two slashes, the whole span becomes one
 * CSS_SINGLELINE_COMMENT_ID block; otherwise the result is empty, and the ParagraphContext is left
 * unchanged either way.
 */
package solvitix.editor.block.css;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.TokenIDCorrector;

public class CssSingleLineCommentBlockFinder extends BlockFinder {

  @Override
  public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char []text, int offset, int length, int context) {
    LanguageBlockContainer cssSinglelineCommentTokensList = new LanguageBlockContainer();
    int singleLineCommentStart = offset;
    int singleLineCommentLength = length;
    if(isSinglelineCommentStart(text, offset, offset + length)) {
      cssSinglelineCommentTokensList.add(new LanguageBlock(singleLineCommentStart, singleLineCommentLength, TokenIDCorrector.CSS_SINGLELINE_COMMENT_ID));
    }
    return cssSinglelineCommentTokensList;
  }

  /**
   * Returns false when fewer than two characters remain before lineLimit, so a lone '/' at the end
   * of the line is not a comment start.
   */
  public static boolean isSinglelineCommentStart(char[] line, int position, int lineLimit)
  {
    if(position + 1 >= lineLimit){
      return false;
    }
    return line[position] == '/'&&line[position + 1] == '/';
  }

}
