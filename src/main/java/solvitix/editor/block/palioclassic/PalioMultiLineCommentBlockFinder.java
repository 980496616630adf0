package solvitix.editor.block.palioclassic;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.PreviewContextBlockFinder;
import solvitix.editor.block.TokenIDCorrector;

public class PalioMultiLineCommentBlockFinder extends BlockFinder{

	@Override
	public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext,char[] inputString, int start, int length, int language){
		int blockStart  = start;
		int blockLength = 0;
		int state = TokenIDCorrector.NO_LANGUAGE_ID;
		LanguageBlockContainer languageBlockContainer = new LanguageBlockContainer();
		if (!paragraphContext.getContextType() && paragraphContext.getLastContextOnServer() == TokenIDCorrector.PALIO_MULTILINE_COMMENT_ID)
			state = TokenIDCorrector.PALIO_MULTILINE_COMMENT_ID;	// the comment goes on from the previous line
		int last = start+length;
		for (int i=start;i<last;i++){
			if (state == TokenIDCorrector.NO_LANGUAGE_ID && isMultilineCommentStart(inputString, i, last)){
				blockLength = 3;i+=2;
				state = TokenIDCorrector.PALIO_MULTILINE_COMMENT_ID;
				paragraphContext.setLastContextType(false);
				// Pushed only when not already on top, so the comment is never stacked twice.
				if (paragraphContext.getLastContextOnServer() != TokenIDCorrector.PALIO_MULTILINE_COMMENT_ID){
					paragraphContext.addContext(TokenIDCorrector.PALIO_MULTILINE_COMMENT_ID);
				}
			}
			else if (state == TokenIDCorrector.PALIO_MULTILINE_COMMENT_ID && inputString[i] == '*' && i+1 <last && inputString[i+1] == '/'){
				blockLength+=2;
				languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.PALIO_MULTILINE_COMMENT_ID));
				paragraphContext.removeContext();
				languageBlockContainer.addAll(new PreviewContextBlockFinder().findBlocks(paragraphContext,inputString, i+2, last-i-2, language));
				return languageBlockContainer;
			}
			else if (state == TokenIDCorrector.PALIO_MULTILINE_COMMENT_ID){
				blockLength++;
			}
		}
		languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.PALIO_MULTILINE_COMMENT_ID));	// the comment runs to the end of line
		return languageBlockContainer;
	}

	public static boolean isMultilineCommentStart(char[] inputString, int i, int last){
		return i+2 <last && inputString[i] == '$' && inputString[i+1] == '/' && inputString[i+2] == '*';
	}
}
