/*
 * Starting at a '/', looks for the closing '/' on the same line and marks the regex plus its
 * trailing letter flags as one REGEX_ID block; the rest of the line goes back to
 * PreviewContextBlockFinder.
 */
package solvitix.editor.block;

import java.util.List;

import solvitix.editor.ParagraphContext;

/**
 * A JavaScript regular expression: /.../ and its flags.
 */
public class RegexBlockFinder extends BlockFinder {

  @Override
  public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context) {
    LanguageBlockContainer blocksList = new LanguageBlockContainer();
    int limit = offset + length;
    int position = offset + 1;
    while (position < limit && text[position] != '/') {
      // Skipping two after a backslash keeps an escaped slash inside; a jump past limit counts as
      // no closing '/'.
      position += text[position] == '\\' ? 2 : 1;
    }
    if (position < limit) {
      position++;
      while (position < limit && Character.isLetter(text[position])) {
        position++;
      }
      blocksList.add(new LanguageBlock(offset, position - offset, TokenIDCorrector.REGEX_ID));
    } else {
      // no closing '/' in the line: a division
      position = offset + 1;
      blocksList.add(new LanguageBlock(offset, 1, TokenIDCorrector.JAVA_SCRIPT_ID));
    }
    PreviewContextBlockFinder.findNextBlocks(paragraphContext, text, position, limit - position, context, blocksList);
    return blocksList;
  }
}
