/*
 * Finds the extent of an HTML tag from '<' to '>' and tags it HTML_TAG_ID. It resumes when a
 * previous line left HTML_TAG_ID as the last browser context. Inside the tag, Palio comments, '$'
 * constructs, quoted values and '}' end the current block and pass the remaining range to their
 * finders. The closing '>' pops the HTML_TAG_ID context and hands the rest of the line to
 * PreviewContextBlockFinder. A tag with no '>' in the range leaves the context pushed, which is
 * what the entry check looks for on the next call.
 */
package solvitix.editor.block.palioclassic;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.BraceBlockFinder;
import solvitix.editor.block.DoubleStringWithPalioBlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.NestedPalioBlockFinder;
import solvitix.editor.block.PreviewContextBlockFinder;
import solvitix.editor.block.SingleStringBlockFinder;
import solvitix.editor.block.TokenIDCorrector;

public class HtmlTagBlockFinder extends BlockFinder{

	@Override
	public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext,char[] inputString, int start, int length, int language){
		// blockStart stays 0 until a tag is opened or resumed. A range with neither ends as a
		// zero-length block at index 0.
		int blockStart  = 0;
		int blockLength = 0;
		
		int state = TokenIDCorrector.NO_LANGUAGE_ID;
		boolean blockEndedInSameLine = false;
		LanguageBlockContainer languageBlockContainer = new LanguageBlockContainer();
		// Resuming needs the context type to be true and HTML_TAG_ID to be the last browser
		// context. The block then begins at start without a new '<'.
		if (paragraphContext.getContextType() && paragraphContext.getLastContextOnBrowser() == TokenIDCorrector.HTML_TAG_ID){
			state = TokenIDCorrector.HTML_TAG_ID;
			blockStart  = start;
			// A '>' at the first position closes the tag at once. For a line ">text" this gives a
			// block (start,1), the pop, and the preview finder's blocks for the remaining length-1
			// characters starting at start+1.
			if (inputString[start] == '>'){
				blockStart  = start;
				blockLength = 1;
				languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.HTML_TAG_ID));  // Append code to configuration
				paragraphContext.removeContext();	// Open tag is closed at the start of this line
				languageBlockContainer.addAll(new PreviewContextBlockFinder().findBlocks(paragraphContext,inputString, blockStart+blockLength, length-blockLength, language));
				return languageBlockContainer;			
			}
		}

		int last = start+length;
		for (int i=start;i<last;i++){
			// In a fresh scan, text before '<' belongs to no block. The opening '<' sets the
			// context type to true and pushes HTML_TAG_ID only if it is not already the last
			// browser context.
			if (state == TokenIDCorrector.NO_LANGUAGE_ID && inputString[i] == '<'){
				blockStart  = i;
				blockLength = 1;
				state = TokenIDCorrector.HTML_TAG_ID;
				paragraphContext.setLastContextType(true);
				if (paragraphContext.getLastContextOnBrowser() != TokenIDCorrector.HTML_TAG_ID){
					paragraphContext.addContext(TokenIDCorrector.HTML_TAG_ID);
				}

			}
			else if (state == TokenIDCorrector.HTML_TAG_ID){
				if (PalioMultiLineCommentBlockFinder.isMultilineCommentStart(inputString, i, last)){
					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.HTML_TAG_ID));  // Append code to configuration
					languageBlockContainer.addAll(new PalioMultiLineCommentBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
					return languageBlockContainer;
				}
				else if(PalioSingleLineCommentBlockFinder.isSingleLineCommentStart(inputString, i, last)){
					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.HTML_TAG_ID));  // Append code to configuration
					languageBlockContainer.addAll(new PalioSingleLineCommentBlockFinder().findBlocks(paragraphContext,inputString, 
							i, start+length-i, language));
					return languageBlockContainer;

				}else if (inputString[i] == '$' && i+1 <last && inputString[i+1] == '$'){ // escape char
					blockLength+=2;i++;
				} else if (inputString[i] == '$' && i+1 <last && inputString[i+1] == '\\'){ // escape char
					blockLength+=2;i++;
				} else if (inputString[i] == '$'){
					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.HTML_TAG_ID)); // Append code to configuration
					languageBlockContainer.addAll(new NestedPalioBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
					return languageBlockContainer;
				} else if (inputString[i] == '>'){
					blockLength++;

					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.HTML_TAG_ID));  // Append code to configuration
					paragraphContext.removeContext();
					i++;
					languageBlockContainer.addAll(new PreviewContextBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
					return languageBlockContainer;				}
				else if (inputString[i] == '"'){
					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.HTML_TAG_ID));  // Append code to configuration
					languageBlockContainer.addAll(new DoubleStringWithPalioBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
					return languageBlockContainer;
				}else if (inputString[i] == '\''){
					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.HTML_TAG_ID));  // Append code to configuration
					languageBlockContainer.addAll(new SingleStringBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
					return languageBlockContainer;
				}else if (inputString[i] == '}'){
					languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.HTML_TAG_ID));    // Append code to configuration
					languageBlockContainer.addAll(new BraceBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
					return languageBlockContainer;
				} 
				else{
					blockLength++;// Attach code to block
				}
			}
		}
		// Without '>' in the range, the tag so far is one block, and its HTML_TAG_ID context stays
		// for the next line.
		languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.HTML_TAG_ID));
		if (blockEndedInSameLine){
			paragraphContext.removeContext();
		}
		return languageBlockContainer;
	}
}
