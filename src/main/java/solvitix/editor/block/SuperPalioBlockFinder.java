/*
 * Delegates to the shared Palio scanner with SUPER_PALIO_ID as the id pushed for open brackets, so
 * an unfinished ${...} resumes here on the next line.
 */
package solvitix.editor.block;

import java.util.List;

import solvitix.editor.ParagraphContext;

/**
 * A ${...} block in HTML text.
 */
public class SuperPalioBlockFinder extends BlockFinder {

  @Override
  public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context) {
    return NestedPalioBlockFinder.findPalioBlocks(paragraphContext, text, offset, length, context, TokenIDCorrector.SUPER_PALIO_ID, false);
  }
}
