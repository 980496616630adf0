/*
 * Sorts a copy of the blocks by offset and walks them, recording each gap before a block, and any
 * tail after the last one, as a NO_LANGUAGE_ID block.
 */
package solvitix.editor.block;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Finds the parts of a line that no block covers.
 */
public class HolesInLineBlockFinder {

  public ArrayList<LanguageBlock> findHoles(LanguageBlockContainer blocks, int lineOffset, int lineLength) {
    ArrayList<LanguageBlock> sortedBlocks = new ArrayList<LanguageBlock>(blocks);
    Collections.sort(sortedBlocks);
    ArrayList<LanguageBlock> holes = new ArrayList<LanguageBlock>();
    int position = lineOffset;
    int limit = lineOffset + lineLength;
    for (LanguageBlock block : sortedBlocks) {
      int blockStart = Math.min(block.getBlockOffset(), limit);
      if (blockStart > position) {
        holes.add(new LanguageBlock(position, blockStart - position, TokenIDCorrector.NO_LANGUAGE_ID));
      }
      // max keeps overlapping or nested blocks from moving position back, e.g. blocks [0,10) and
      // [2,5) leave position at 10.
      position = Math.max(position, block.getBlockOffset() + block.getBlockLenth());
    }
    if (position < limit) {
      holes.add(new LanguageBlock(position, limit - position, TokenIDCorrector.NO_LANGUAGE_ID));
    }
    return holes;
  }
}
