/*
 * Splits a run of JavaScript text into language blocks, either from scratch or continuing a
 * JavaScript context left open by an earlier paragraph. It walks the characters and grows one
 * JAVA_SCRIPT_ID block. At the first comment, regex, string or '$' construct it emits the block so
 * far, hands the rest of the range to the matching finder and returns both together. Escape pairs
 * stay inside the code block. The shared paragraph context records that JavaScript is open.
 */
package solvitix.editor.block.javascript;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.DoubleStringWithPalioBlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.NestedPalioBlockFinder;
import solvitix.editor.block.RegexBlockFinder;
import solvitix.editor.block.SingleStringBlockFinder;
import solvitix.editor.block.TokenIDCorrector;
import solvitix.editor.block.palioclassic.PalioMultiLineCommentBlockFinder;
import solvitix.editor.block.palioclassic.PalioSingleLineCommentBlockFinder;

public class SimpleJavaScriptBlockFinder extends BlockFinder{

	/**
	 * Every branch that delegates passes the same array, the current index and start+length-i, the
	 * count of characters left. The sub-finder therefore continues exactly where this block stops.
	 */
	@Override
	public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext,char[] inputString, int start, int length, int language) {
		int blockStart = start;
		int blockLength = 0;
		int state = TokenIDCorrector.NO_LANGUAGE_ID;
		LanguageBlockContainer languageBlockContainer = new LanguageBlockContainer();
		// Resumes when the context type is false and the last server context is already
		// JAVA_SCRIPT_ID. The block then starts at start, and the loop's first branch is skipped,
		// so the context is not pushed again.
		if (!paragraphContext.getContextType() && paragraphContext.getLastContextOnServer() == TokenIDCorrector.JAVA_SCRIPT_ID)
			state = TokenIDCorrector.JAVA_SCRIPT_ID;
		int last = start+length;
		
		for (int i=start;i<last;i++){
			// On a fresh scan the block is anchored at the first character. JAVA_SCRIPT_ID is
			// pushed only if it is not already the last server context, so repeated calls do not
			// stack duplicate entries.
			if (state == TokenIDCorrector.NO_LANGUAGE_ID){
				blockStart = i;
				state = TokenIDCorrector.JAVA_SCRIPT_ID;
				if (paragraphContext.getLastContextOnServer() != TokenIDCorrector.JAVA_SCRIPT_ID){
					paragraphContext.addContext(TokenIDCorrector.JAVA_SCRIPT_ID);
				}
			}
			if (state == TokenIDCorrector.JAVA_SCRIPT_ID){
				// Comment checks run before the '/' tests below, so a comment opener is never
				// taken as a regex or a division. Palio comment forms are tried before JavaScript
				// ones.
				if (PalioMultiLineCommentBlockFinder.isMultilineCommentStart(inputString, i, last)){
					// The block emitted before a hand-off can be zero-length, for example when the
					// range starts with a quote.
					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_SCRIPT_ID));  // Append code to configuration
					languageBlockContainer.addAll(new PalioMultiLineCommentBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
					return languageBlockContainer;
				}
				else if(PalioSingleLineCommentBlockFinder.isSingleLineCommentStart(inputString, i, last)){
					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_SCRIPT_ID));  // Append code to configuration
					languageBlockContainer.addAll(new PalioSingleLineCommentBlockFinder().findBlocks(paragraphContext,inputString, 
							i, start+length-i, language));
					return languageBlockContainer;
				
				}else if(JavaScriptMultiLineCommentBlockFinder.isMultilineCommentStart(inputString, i, last)){
					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_SCRIPT_ID));  // Append code to configuration
					languageBlockContainer.addAll(new JavaScriptMultiLineCommentBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
					return languageBlockContainer;
					
				}else if(JavaScriptSingleLineCommentBlockFinder.isSingleLineCommentStart(inputString, i, last)){
					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_SCRIPT_ID));  // Append code to configuration
					languageBlockContainer.addAll(new JavaScriptSingleLineCommentBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
					return languageBlockContainer;
				
				}else if (inputString[i] == '$' && i+1 <last && inputString[i+1] == '$'){ // escape char for lang
					blockLength+=2;i++;
				} else if (inputString[i] == '$' && i+1 <last && inputString[i+1] == '\\'){ // escape char for lang
					blockLength+=2;i++;
				} else if (inputString[i] == '\\' && i+1 <last){ // escape char for lang
					blockLength+=2;i++;
				} else if (inputString[i] == '/' && start <= i -1&& Character.isDigit(inputString[i-1])){ // to handle x=1/2 like expressions
					blockLength++;
				} else if (inputString[i] == '/' && i+1 <last&& inputString[i+1] != ' '){
					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_SCRIPT_ID));  // Append code to configuration
					languageBlockContainer.addAll(new RegexBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
					return languageBlockContainer;
				}else if (inputString[i] == '$'){		// to handle $[] blocks inside java script
					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_SCRIPT_ID));    // Append code to configuration
					languageBlockContainer.addAll(new NestedPalioBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
					return languageBlockContainer;
				}else if (inputString[i] == '"'){		// For string inside java script code
					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_SCRIPT_ID));    // Append code to configuration
					languageBlockContainer.addAll(new DoubleStringWithPalioBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
					return languageBlockContainer;
				}
				else if (inputString[i] == '\''){		// For string inside java script code
					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_SCRIPT_ID));    // Append code to configuration
					languageBlockContainer.addAll(new SingleStringBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
					return languageBlockContainer;
				}
				else{
					blockLength++;// Attach java script code to block
				}
			}
		}
		// Reached only when nothing was handed off, so the whole scanned range becomes one
		// JavaScript block. The pushed JavaScript context is left for the next call.
		languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.JAVA_SCRIPT_ID));    // Append code to configuration
		return languageBlockContainer;
	}
}
