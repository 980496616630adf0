package solvitix.editor.block.palioclassic;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.PreviewContextBlockFinder;

public class PalioMultiLineCommentBlockFinder extends BlockFinder{

	@Override
	public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext,char[] inputString, int start, int length, int language){
		int blockStart  = start;
		int blockLength = 0;
		int state = 1; // 1: plain code, 8025: inside $/* */ comment
		LanguageBlockContainer languageBlockContainer = new LanguageBlockContainer();
		if (!paragraphContext.getContextType() && paragraphContext.getLastContextOnServer() == 8025)
			state = 8025;	// the comment goes on from the previous line
		int last = start+length;
		for (int i=start;i<last;i++){
			if (state == 1 && isMultilineCommentStart(inputString, i, last)){
				blockLength = 3;i+=2;
				state = 8025;
				paragraphContext.setLastContextType(false);
				if (paragraphContext.getLastContextOnServer() != 8025){
					paragraphContext.addContext(8025);
				}
			}
			else if (state == 8025 && inputString[i] == '*' && i+1 <last && inputString[i+1] == '/'){
				blockLength+=2;
				languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, 8025));
				paragraphContext.removeContext();
				languageBlockContainer.addAll(new PreviewContextBlockFinder().findBlocks(paragraphContext,inputString, i+2, last-i-2, language));
				return languageBlockContainer;
			}
			else if (state == 8025){
				blockLength++;
			}
		}
		languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, 8025));	// the comment runs to the end of line
		return languageBlockContainer;
	}

	public static boolean isMultilineCommentStart(char[] inputString, int i, int last){
		return i+2 <last && inputString[i] == '$' && inputString[i+1] == '/' && inputString[i+2] == '*';
	}
}
