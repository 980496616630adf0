package solvitix.editor.block;

import java.util.List;

import solvitix.editor.ParagraphContext;

/**
 * The '{' that opens or the '}' that closes a block of HTML text inside Palio code.
 */
public class BraceBlockFinder extends BlockFinder {

  @Override
  public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context) {
    LanguageBlockContainer blocksList = new LanguageBlockContainer();
    paragraphContext.setLastContextType(false);
    if (text[offset] == '{') {
      paragraphContext.addContext(TokenIDCorrector.BRACE_BLOCK_ID);
    } else if (paragraphContext.getLastContextOnServer() == TokenIDCorrector.BRACE_BLOCK_ID) {
      paragraphContext.removeContext();
    }
    resetEscapeChar(paragraphContext);
    blocksList.add(new LanguageBlock(offset, 1, TokenIDCorrector.BRACE_BLOCK_ID));
    PreviewContextBlockFinder.findNextBlocks(paragraphContext, text, offset + 1, length - 1, context, blocksList);
    return blocksList;
  }

  // '}' ends HTML text while a brace block is open
  static void resetEscapeChar(ParagraphContext paragraphContext) {
    boolean braceOpen = paragraphContext.getServerLexerContext().contains(TokenIDCorrector.BRACE_BLOCK_ID);
    paragraphContext.setEscapeChar(braceOpen ? new char[] {'}'} : null);
  }
}
