/*
 * Finds the extent of a "$[ ... ]" code block and tags it JAVA_ID. It resumes when a previous line
 * left JAVA_ID or JAVA_BRACKET_ID as the last server context. Nesting is tracked on the shared
 * paragraph context: "$[" pushes JAVA_ID, each inner '[' pushes JAVA_BRACKET_ID and each ']' pops.
 * Comments and string literals end the current block and pass the rest of the range to their
 * finders. The final closing bracket hands the rest to PreviewContextBlockFinder.
 */
package solvitix.editor.block.palioclassic;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.DoubleStringWithNoPalioBlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.PreviewContextBlockFinder;
import solvitix.editor.block.SingleStringBlockFinder;
import solvitix.editor.block.TokenIDCorrector;
import solvitix.editor.block.groovy.GroovyMultiLineCommentBlockFinder;
import solvitix.editor.block.groovy.GroovySingleLineCommentBlockFinder;

public class GroovyBlockFinder extends BlockFinder{

	@Override
	public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext,char[] inputString, int start, int length, int language){
		int blockStart  = start;
		int blockLength = 0;
	
		int state = TokenIDCorrector.NO_LANGUAGE_ID;
		LanguageBlockContainer languageBlockContainer = new LanguageBlockContainer();
		// When resuming, the block starts at start with no "$[" prefix, and no context is pushed
		// because the open entries are already on the stack.
		if (!paragraphContext.getContextType() && (paragraphContext.getLastContextOnServer() == TokenIDCorrector.JAVA_ID || paragraphContext.getLastContextOnServer() == TokenIDCorrector.JAVA_BRACKET_ID))
			state = TokenIDCorrector.JAVA_ID;
		int last = start+length;
	
		for (int i=start;i<last;i++){
			// The opener covers two characters. blockLength starts at 2 and i++ skips the '[', so
			// it is not seen again as an inner bracket that would push a second context.
			if (state == TokenIDCorrector.NO_LANGUAGE_ID && inputString[i] == '$' && i+1 <last && inputString[i+1] == '[') {
				blockStart = i;
				blockLength = 2;
				paragraphContext.addContext(TokenIDCorrector.JAVA_ID);
				i++;
				state = TokenIDCorrector.JAVA_ID;
			}
			else{
				// Before the opener, characters match neither branch and are left out of every
				// block.
				if (state == TokenIDCorrector.JAVA_ID){

					if (GroovyMultiLineCommentBlockFinder.isMultilineCommentStart(inputString, i, last)){
						languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_ID));  // Append code to configuration
						languageBlockContainer.addAll(new GroovyMultiLineCommentBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
						return languageBlockContainer;
					}
					else if(GroovySingleLineCommentBlockFinder.isSingleLineCommentStart(inputString, i, last)){
						languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_ID));  // Append code to configuration
						languageBlockContainer.addAll(new GroovySingleLineCommentBlockFinder().findBlocks(paragraphContext,inputString, 
								i, start+length-i, language));
						return languageBlockContainer;

					}else if (inputString[i] == '['){
						paragraphContext.addContext(TokenIDCorrector.JAVA_BRACKET_ID);
						blockLength++;// Attach code to block

					}else if (inputString[i] == ']'){
						paragraphContext.removeContext();
						blockLength++;// Attach code to block
						// The block closes only when the context reports no brackets left after
						// the pop. The ']' is included, i moves past it, and
						// PreviewContextBlockFinder takes the remaining start+length-i characters.
						if (paragraphContext.getNumberOfJavaBrackets()<= 0){	// Check if this block was groovy code block
							languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_ID));  // Append code to configuration
							i++;
							languageBlockContainer.addAll(new PreviewContextBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
							return languageBlockContainer;
						}
					}else if (inputString[i] == '"'){		// For string inside groovy code block
						languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_ID));    // Append code to configuration
						languageBlockContainer.addAll(new DoubleStringWithNoPalioBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
						return languageBlockContainer;
					}else if (inputString[i] == '\''){		// For string inside groovy code block
						languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_ID));    // Append code to configuration
						languageBlockContainer.addAll(new SingleStringBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
						return languageBlockContainer;
					}
					else{
						blockLength++;// Attach code to block
					}
				}

			}
		}
		// With no closing bracket in the range, everything scanned is one JAVA_ID block, and the
		// pushed contexts stay for the following line.
		languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_ID));    // Append code to configuration

		return languageBlockContainer;
	}
}
