/*
 * Delegates to the shared string scanner with palio off, so only a backslash escapes a character
 * and a '$' is plain text inside the string.
 */
package solvitix.editor.block;

import java.util.List;

import solvitix.editor.ParagraphContext;

/**
 * A "..." string of server-side code (Groovy).
 */
public class DoubleStringWithNoPalioBlockFinder extends BlockFinder {

  @Override
  public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context) {
    return DoubleStringWithPalioBlockFinder.findStringBlocks(paragraphContext, text, offset, length, context,
        TokenIDCorrector.DOUBLE_QUOTE_STRING_NO_PALIO_ID, '"', false);
  }
}
