package solvitix.editor.block.palioclassic;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.DoubleStringWithNoPalioBlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.PreviewContextBlockFinder;
import solvitix.editor.block.SingleStringBlockFinder;
import solvitix.editor.block.groovy.GroovyMultiLineCommentBlockFinder;
import solvitix.editor.block.groovy.GroovySingleLineCommentBlockFinder;

public class GroovyBlockFinder extends BlockFinder{

	@Override
	public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext,char[] inputString, int start, int length, int language){
		int blockStart  = start;
		int blockLength = 0;
	
		int state = 1; // 1: plain code, 20061: groovy code block, 22067: nested bracket
		LanguageBlockContainer languageBlockContainer = new LanguageBlockContainer();
		if (!paragraphContext.getContextType() && (paragraphContext.getLastContextOnServer() == 20061 || paragraphContext.getLastContextOnServer() == 22067))
			state = 20061;
		int last = start+length;
	
		for (int i=start;i<last;i++){
			if (state == 1 && inputString[i] == '$' && i+1 <last && inputString[i+1] == '[') {
				blockStart = i;
				blockLength = 2;
				paragraphContext.addContext(20061);
				i++;
				state = 20061;
			}
			else{
				if (state == 20061){

					if (GroovyMultiLineCommentBlockFinder.isMultilineCommentStart(inputString, i, last)){
						languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, 20061));  // Append code to configuration
						languageBlockContainer.addAll(new GroovyMultiLineCommentBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
						return languageBlockContainer;
					}
					else if(GroovySingleLineCommentBlockFinder.isSingleLineCommentStart(inputString, i, last)){
						languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, 20061));  // Append code to configuration
						languageBlockContainer.addAll(new GroovySingleLineCommentBlockFinder().findBlocks(paragraphContext,inputString, 
								i, start+length-i, language));
						return languageBlockContainer;

					}else if (inputString[i] == '['){
						paragraphContext.addContext(22067);
						blockLength++;// Attach code to block

					}else if (inputString[i] == ']'){
						paragraphContext.removeContext();
						blockLength++;// Attach code to block
						if (paragraphContext.getNumberOfJavaBrackets()<= 0){	// Check if this block was groovy code block
							languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, 20061));  // Append code to configuration
							i++;
							languageBlockContainer.addAll(new PreviewContextBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
							return languageBlockContainer;
						}
					}else if (inputString[i] == '"'){		// For string inside groovy code block
						languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, 20061));    // Append code to configuration
						languageBlockContainer.addAll(new DoubleStringWithNoPalioBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
						return languageBlockContainer;
					}else if (inputString[i] == '\''){		// For string inside groovy code block
						languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, 20061));    // Append code to configuration
						languageBlockContainer.addAll(new SingleStringBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
						return languageBlockContainer;
					}
					else{
						blockLength++;// Attach code to block
					}
				}

			}
		}
		languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, 20061));    // Append code to configuration

		return languageBlockContainer;
	}
}
