package solvitix.editor.block;

import java.util.List;

import solvitix.editor.ParagraphContext;

/**
 * Splits text[offset, offset+length) into language blocks; context is the object's base language id.
 */
public abstract class BlockFinder {

  public abstract List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int context);

  // end offset of the last block in the list
  protected int getLastLanguageBlockEndOffset(List<LanguageBlock> blocks) {
    LanguageBlock last = blocks.get(blocks.size() - 1);
    return last.getBlockOffset() + last.getBlockLenth();
  }
}
