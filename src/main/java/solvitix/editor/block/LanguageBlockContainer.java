package solvitix.editor.block;

import java.util.ArrayList;

/**
 * The blocks found in a line.
 */
public class LanguageBlockContainer extends ArrayList<LanguageBlock> {
}
