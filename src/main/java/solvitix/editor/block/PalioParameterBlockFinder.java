/*
 * Emits one PALIO_PARAMETER_ID block from offset through the closing '%}' and passes the rest of
 * the line to PreviewContextBlockFinder; with no '%}' on the line the whole rest is the block and
 * the id stays on the stack, so the next line resumes here.
 */
package solvitix.editor.block;

import java.util.List;

import solvitix.editor.ParagraphContext;

/**
 * A Palio parameter like {%settings:paramname%}.
 */
public class PalioParameterBlockFinder extends BlockFinder {

  @Override
  public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context) {
    LanguageBlockContainer blocksList = new LanguageBlockContainer();
    int limit = offset + length;
    int position = offset;
    if (paragraphContext.getLastContext() != TokenIDCorrector.PALIO_PARAMETER_ID) {
      paragraphContext.addContext(TokenIDCorrector.PALIO_PARAMETER_ID);
      // Skip the opening '{%' of a new parameter; a resumed one starts at offset.
      position += 2;
    }
    for (; position + 1 < limit; position++) {
      if (text[position] == '%' && text[position + 1] == '}') {
        blocksList.add(new LanguageBlock(offset, position + 2 - offset, TokenIDCorrector.PALIO_PARAMETER_ID));
        paragraphContext.removeContext();
        PreviewContextBlockFinder.findNextBlocks(paragraphContext, text, position + 2, limit - position - 2, context, blocksList);
        return blocksList;
      }
    }
    blocksList.add(new LanguageBlock(offset, length, TokenIDCorrector.PALIO_PARAMETER_ID));
    return blocksList;
  }
}
