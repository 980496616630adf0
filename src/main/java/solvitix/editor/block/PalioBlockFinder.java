package solvitix.editor.block;

import java.util.List;

import solvitix.editor.ParagraphContext;

/**
 * Palio code in HTML text: $name or $name(...), where a {...} argument holds HTML again.
 */
public class PalioBlockFinder extends BlockFinder {

  @Override
  public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context) {
    return NestedPalioBlockFinder.findPalioBlocks(paragraphContext, text, offset, length, context, TokenIDCorrector.PALIO_ID, true);
  }
}
