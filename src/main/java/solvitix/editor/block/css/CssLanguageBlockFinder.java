/*
 * Splits one line of CSS text into typed blocks and resumes whatever construct an earlier line
 * left open. findBlocks reads the innermost open context from the ParagraphContext and lets the
 * matching finder consume the start of the span. It then takes the last stretch the blocks leave
 * uncovered and runs a fresh CssLanguageBlockFinder over it, which repeats the same dispatch until
 * no hole remains. The sub-finders push and pop entries on the shared ParagraphContext, so each
 * nested pass dispatches on the context the previous pass left behind.
 */
package solvitix.editor.block.css;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.DoubleStringWithPalioBlockFinder;
import solvitix.editor.block.HolesInLineBlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.NestedPalioBlockFinder;
import solvitix.editor.block.PalioParameterBlockFinder;
import solvitix.editor.block.SingleStringBlockFinder;
import solvitix.editor.block.TokenIDCorrector;
import solvitix.editor.block.palioclassic.PalioMultiLineCommentBlockFinder;

public class CssLanguageBlockFinder extends BlockFinder {

  /**
   * Returns the blocks found between offset and offset+length. When no open context applies and
   * length is zero, no finder runs and the list comes back empty. Each branch below takes the same
   * two steps and differs only in which finder handles the text first.
   */
  @Override
  public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context) {
    LanguageBlockContainer blocksList = new LanguageBlockContainer();
    // Assertions only fire when enabled; otherwise a null context fails on the next line with a
    // NullPointerException.
    assert paragraphContext != null : "Paragraph context can't be null";
    int contextType = paragraphContext.getLastContext();
    // The tests are exact equality on the open context id, so exactly one branch runs: its finder
    // resumes at offset, and the rest of the span goes to findBlocksToTheEndOfLine.
    if (contextType == TokenIDCorrector.PALIO_MULTILINE_COMMENT_ID) {
      List<LanguageBlock> multilineBlocksList = new PalioMultiLineCommentBlockFinder().findBlocks(paragraphContext,
                                                                                                  text,
                                                                                                  offset,
                                                                                                  length, context);
      blocksList.addAll(multilineBlocksList);
      findBlocksToTheEndOfLine(paragraphContext, text, offset, length, blocksList, context);
    } else if (contextType == TokenIDCorrector.CSS_MULTILINE_COMMENT_ID) {
      List<LanguageBlock> multilineBlocksList = new CssMultiLineCommentBlockFinder().findBlocks(paragraphContext, text, offset, length, context);
      blocksList.addAll(multilineBlocksList);
      findBlocksToTheEndOfLine(paragraphContext, text, offset, length, blocksList, context);
    } else if (contextType == TokenIDCorrector.CSS_SINGLELINE_COMMENT_ID) {
      List<LanguageBlock> singleLineBlocksList = new CssSingleLineCommentBlockFinder().findBlocks(paragraphContext,
                                                                                                        text,
                                                                                                        offset,
                                                                                                        length, context);
      blocksList.addAll(singleLineBlocksList);
      findBlocksToTheEndOfLine(paragraphContext, text, offset, length, blocksList, context);
    } else if (contextType == TokenIDCorrector.PALIO_PARAMETER_ID) {
      List<LanguageBlock> palioParameterTokens = new PalioParameterBlockFinder().findBlocks(paragraphContext,
                                                                                           text,
                                                                                           offset, length, context);
      blocksList.addAll(palioParameterTokens);
      findBlocksToTheEndOfLine(paragraphContext, text, offset, length, blocksList, context);
    } else if (contextType == TokenIDCorrector.DOUBLE_QUOTE_STRING_WITH_PALIO_ID) {
      List<LanguageBlock> doubleStringTokens = new DoubleStringWithPalioBlockFinder().findBlocks(paragraphContext, text, offset, length, context);
      blocksList.addAll(doubleStringTokens);
      findBlocksToTheEndOfLine(paragraphContext, text, offset, length, blocksList, context);
    } else if (contextType == TokenIDCorrector.SINGLE_QUOTE_STRING_ID) {
      List<LanguageBlock> singleStringTokens = new SingleStringBlockFinder().findBlocks(paragraphContext, text, offset, length, context);
      blocksList.addAll(singleStringTokens);
      findBlocksToTheEndOfLine(paragraphContext, text, offset, length, blocksList, context);
    } else if (contextType == TokenIDCorrector.PALIO_ID) {
      List<LanguageBlock> nestedPalioBlocks = new NestedPalioBlockFinder().findBlocks(paragraphContext,
                                                                                      text,
                                                                                      offset, length, context);
      blocksList.addAll(nestedPalioBlocks);
      findBlocksToTheEndOfLine(paragraphContext, text, offset, length, blocksList, context);
    } else {
      // With nothing open, an empty span produces no blocks and also skips the hole scan.
      if (length > 0) {
        List<LanguageBlock> regularTokens = new SimpleCssBlockFinder().findBlocks(paragraphContext,
                                                                                  text,
                                                                                  offset, length, context);
        blocksList.addAll(regularTokens);
        findBlocksToTheEndOfLine(paragraphContext, text, offset, length, blocksList, context);
      }
    }
    // Nested passes append their blocks after the outer ones, so the sort brings the combined list
    // into LanguageBlock's natural ordering.
    Collections.sort(blocksList);
    return blocksList;
  }

  /**
   * Covers whatever the first finder left unclaimed. Only the last hole is re-scanned here, and
   * the nested findBlocks call handles its own trailing hole in turn, so a line holding a comment
   * close, then CSS, then a string is consumed pass by pass. The nested call reads the current
   * ParagraphContext, which the previous finder may have changed, for example by popping a closed
   * comment.
   */
  private void findBlocksToTheEndOfLine(ParagraphContext paragraphContext, char[] text, int offset, int length, LanguageBlockContainer blocksList, int context) {
    LanguageBlock languageBlock = findLastHoleInLine(blocksList, offset, length);
    if (languageBlock != null) {
      int holeOffset = languageBlock.getBlockOffset();
      int holeLength = languageBlock.getBlockLenth();
      CssLanguageBlockFinder cssLanguageBlockFinder = new CssLanguageBlockFinder();
      List<LanguageBlock> nextTokensList = cssLanguageBlockFinder.findBlocks(paragraphContext,
                                                                           text,
                                                                           holeOffset,
                                                                           holeLength, context);
      blocksList.addAll(nextTokensList);
    }
  }

  /**
   * Asks HolesInLineBlockFinder for the parts of the span not covered by the blocks found so far.
   * Returns the last entry of that list, or null when the blocks leave no hole.
   */
  private LanguageBlock findLastHoleInLine(LanguageBlockContainer blocksList, int lineOffset, int lineLength) {
    HolesInLineBlockFinder tokenHolesFinder = new HolesInLineBlockFinder();
    ArrayList<LanguageBlock> holesList = tokenHolesFinder.findHoles(blocksList,
                                                                    lineOffset,
                                                                    lineLength);
    if (holesList.isEmpty()) {
      return null;
    }
    return holesList.get(holesList.size() - 1);
  }

  
}
