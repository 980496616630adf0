/*
 * Scans a quoted string from offset, or continues one left open on the previous line, emitting one
 * block for the string part. The string's id stays on the context stack until the closing quote,
 * so the next line resumes here; after the quote the rest of the line goes back to
 * PreviewContextBlockFinder. With palio on, a lone '$' ends the string part and
 * NestedPalioBlockFinder takes the rest.
 */
package solvitix.editor.block;

import java.util.List;

import solvitix.editor.ParagraphContext;

/**
 * A "..." string of browser-side code; a '$' in it starts nested Palio.
 */
public class DoubleStringWithPalioBlockFinder extends BlockFinder {

  @Override
  public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context) {
    return findStringBlocks(paragraphContext, text, offset, length, context, TokenIDCorrector.DOUBLE_QUOTE_STRING_WITH_PALIO_ID, '"', true);
  }

  // A string opened at offset, or resumed when its id is on top; the id stays pushed while the string is open.
  static List<LanguageBlock> findStringBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context,
                                              int stringId, char quote, boolean palio) {
    LanguageBlockContainer blocksList = new LanguageBlockContainer();
    int limit = offset + length;
    int position = offset;
    // A fresh string pushes its id and skips the opening quote; a resumed one starts at offset.
    if (paragraphContext.getLastContext() != stringId) {
      paragraphContext.addContext(stringId);
      position++;
    }
    for (; position < limit; position++) {
      // Escapes skip the next character: a backslash, or '$$' and '$\' when palio is on.
      if (text[position] == '\\' || (palio && text[position] == '$' && position + 1 < limit
          && (text[position + 1] == '$' || text[position + 1] == '\\'))) {
        position++;
      } else if (palio && text[position] == '$') {
        blocksList.add(new LanguageBlock(offset, position - offset, stringId));
        blocksList.addAll(new NestedPalioBlockFinder().findBlocks(paragraphContext, text, position, limit - position, context));
        return blocksList;
      } else if (text[position] == quote) {
        position++;
        blocksList.add(new LanguageBlock(offset, position - offset, stringId));
        paragraphContext.removeContext();
        PreviewContextBlockFinder.findNextBlocks(paragraphContext, text, position, limit - position, context, blocksList);
        return blocksList;
      }
    }
    // No closing quote on the line: the whole rest is string and the id stays pushed.
    blocksList.add(new LanguageBlock(offset, length, stringId));
    return blocksList;
  }
}
