/*
 * Offsets index the same char array the finders scan; the offset is fixed while length and
 * language type may be changed after creation.
 */
package solvitix.editor.block;

/**
 * A range [offset, offset+length) of the line's text in one language.
 */
public class LanguageBlock implements Comparable<LanguageBlock> {
  private final int blockOffset;
  private int blockLength;
  private int languageType;

  public LanguageBlock(int offset, int length, int languageType) {
    this.blockOffset = offset;
    this.blockLength = length;
    this.languageType = languageType;
  }

  public int getBlockOffset() {
    return blockOffset;
  }

  public int getBlockLenth() {
    return blockLength;
  }

  public void setBlockLenth(int length) {
    blockLength = length;
  }

  public void incrementByOneLength() {
    blockLength++;
  }

  public int getLanguageType() {
    return languageType;
  }

  public void setLanguageType(int languageType) {
    this.languageType = languageType;
  }

  /**
   * Ordering by offset alone lets HolesInLineBlockFinder sort blocks; equal offsets compare as
   * equal whatever their lengths.
   */
  public int compareTo(LanguageBlock other) {
    return Integer.compare(blockOffset, other.blockOffset);
  }
}
