/*
 * Delegates to the shared string scanner with the single quote and palio off, so a '$' inside is
 * plain text and only a backslash escapes.
 */
package solvitix.editor.block;

import java.util.List;

import solvitix.editor.ParagraphContext;

/**
 * A '...' string.
 */
public class SingleStringBlockFinder extends BlockFinder {

  @Override
  public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context) {
    return DoubleStringWithPalioBlockFinder.findStringBlocks(paragraphContext, text, offset, length, context,
        TokenIDCorrector.SINGLE_QUOTE_STRING_ID, '\'', false);
  }
}
