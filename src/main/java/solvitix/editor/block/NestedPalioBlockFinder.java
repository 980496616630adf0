package solvitix.editor.block;

import java.util.List;

import solvitix.editor.ParagraphContext;

/**
 * Palio code that starts at a '$' inside CSS, JavaScript, an HTML tag or a string:
 * $name, $name(...), $[...] or ${...}.
 */
public class NestedPalioBlockFinder extends BlockFinder {

  @Override
  public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context) {
    return findPalioBlocks(paragraphContext, text, offset, length, context, TokenIDCorrector.PALIO_ID, false);
  }

  // A '$', a name and brackets; contextId is pushed on the server for every open bracket, so a construct
  // open at the line end is resumed when contextId is on top. With braceBlocks a '{' inside opens HTML text.
  static List<LanguageBlock> findPalioBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context,
                                             int contextId, boolean braceBlocks) {
    LanguageBlockContainer blocksList = new LanguageBlockContainer();
    int limit = offset + length;
    int position = offset;
    int blockType = contextId;
    boolean browser = paragraphContext.getContextType();
    boolean resumed = !browser && paragraphContext.getLastContextOnServer() == contextId;
    paragraphContext.setLastContextType(false);
    if (!resumed && position < limit) {
      if (position + 1 < limit && text[position + 1] == '{') {
        blockType = TokenIDCorrector.SUPER_PALIO_ID;
      }
      position++;
      while (position < limit && (Character.isLetterOrDigit(text[position]) || "_.@*#=".indexOf(text[position]) >= 0)) {
        position++;
      }
    }
    for (; position < limit; position++) {
      char c = text[position];
      boolean open = paragraphContext.getLastContextOnServer() == contextId;
      BlockFinder nestedFinder = null;
      if (c == '{' && position + 1 < limit && text[position + 1] == '%') {
        nestedFinder = new PalioParameterBlockFinder();
      } else if (open && c == '"') {
        nestedFinder = new DoubleStringWithPalioBlockFinder();
      } else if (open && c == '\'') {
        nestedFinder = new SingleStringBlockFinder();
      } else if (open && braceBlocks && c == '{') {
        nestedFinder = new BraceBlockFinder();
      }
      if (nestedFinder != null) {
        blocksList.add(new LanguageBlock(offset, position - offset, blockType));
        blocksList.addAll(nestedFinder.findBlocks(paragraphContext, text, position, limit - position, context));
        return blocksList;
      }
      if (c == '(' || c == '[' || c == '{') {
        paragraphContext.addContext(contextId);
      } else if (!open) {
        break;
      } else if (c == ')' || c == ']' || c == '}') {
        paragraphContext.removeContext();
        if (paragraphContext.getLastContextOnServer() != contextId) {
          position++;
          break;
        }
      }
    }
    blocksList.add(new LanguageBlock(offset, position - offset, blockType));
    if (paragraphContext.getLastContextOnServer() != contextId) {
      // closed: back to the side it was opened from
      if (!resumed) {
        paragraphContext.setLastContextType(browser);
      }
      BraceBlockFinder.resetEscapeChar(paragraphContext);
      PreviewContextBlockFinder.findNextBlocks(paragraphContext, text, position, limit - position, context, blocksList);
    }
    return blocksList;
  }
}
