/*
 * Marks a Palio "$//" comment: the whole given range becomes one comment block, and the paragraph
 * context is left unchanged.
 */
package solvitix.editor.block.palioclassic;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.TokenIDCorrector;

public class PalioSingleLineCommentBlockFinder extends BlockFinder{

	@Override
	public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext,char[] inputString, int start, int length, int language){
		LanguageBlockContainer languageBlockContainer = new LanguageBlockContainer();
		languageBlockContainer.add(new LanguageBlock(start, length, TokenIDCorrector.PALIO_SINGLELINE_COMMENT_ID));	// $// comment runs to the end of line
		return languageBlockContainer;
	}

	public static boolean isSingleLineCommentStart(char[] inputString, int i, int last){
		// True only when all three characters of "$//" lie before last, so a "$/" at the range end
		// does not match.
		return i+2 <last && inputString[i] == '$' && inputString[i+1] == '/' && inputString[i+2] == '/';
	}
}
