/*
 * Collects plain HTML text and dispatches on the first character that begins another construct.
 * '<' leads to the script or tag finder, '$' to a Palio comment, brace, bracket or plain Palio
 * finder, and '{' or a matching '}' to BraceBlockFinder. Text up to that point becomes one block
 * and the rest of the range is passed on, so each call makes at most one hand-off. The escape
 * character stored in the paragraph context tells a later '}' whether it closes a brace construct;
 * this finder sets it to '}' or ']' before some hand-offs.
 */
package solvitix.editor.block.palioclassic;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.BraceBlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.PalioBlockFinder;
import solvitix.editor.block.SuperPalioBlockFinder;
import solvitix.editor.block.TokenIDCorrector;

public class HtmlLanguageBlockFinder extends BlockFinder {

	@Override
	public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext,char[] inputString, int start, int length, int language){
		int blockStart  = start;
		int blockLength = 0;
		// One-element array given to setEscapeChar. It is filled with the expected closing
		// character just before the hand-off.
		char[] dummy= new char[1];
		LanguageBlockContainer languageBlockContainer = new LanguageBlockContainer();
		int last = start+length;
		for (int i=start;i<last;i++){
			// With no escape character recorded, '}' is ordinary HTML. When '}' is recorded, this
			// brace closes a pending construct and BraceBlockFinder takes over from it. Any other
			// recorded escape, such as ']', leaves '}' as text through the final else.
			if (inputString[i]== '}' && paragraphContext.getEscapeChar() == null){ // for $[ --------- ${dkfgjhdf}
				blockLength++;
			}
			else if (inputString[i]== '}' && paragraphContext.getEscapeChar() != null && paragraphContext.getEscapeChar()[0]== '}'){ // for $[ --------- ${
				languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.HTML_ID));  // Append code to configuration
				languageBlockContainer.addAll(new BraceBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
				return languageBlockContainer;
			}
			else if (inputString[i] == '$' && i+1 <last && inputString[i+1] == '$'){ // escape char
				blockLength+=2;i++;
			}else if (inputString[i] == '$' && i+1 <last && inputString[i+1] == '\\'){ // escape char
				blockLength+=2;i++;
			}else if (inputString[i] == '$' && i+1 <last){ // start of palio code
				if (length>1){ // to check if enough characters are supplied for finding tag
					// The context type is set to false for every Palio branch below, comment
					// branches included.
					paragraphContext.setLastContextType(false);
					if (PalioMultiLineCommentBlockFinder.isMultilineCommentStart(inputString, i, last)){
						// The text before the '$' is tagged with the caller's language id in these
						// Palio branches. The other branches tag it HTML_ID.
						languageBlockContainer.add(new LanguageBlock(blockStart , blockLength, language));
						languageBlockContainer.addAll(new PalioMultiLineCommentBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
						return languageBlockContainer;
					}else if(PalioSingleLineCommentBlockFinder.isSingleLineCommentStart(inputString, i, last)){
						languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, language));	
						languageBlockContainer.addAll(new PalioSingleLineCommentBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
						return languageBlockContainer;
					}else if (inputString[i+1] == '{'){ // escape char for lang
						languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, language));
						dummy[0] = '}';paragraphContext.setEscapeChar(dummy);
						languageBlockContainer.addAll(new SuperPalioBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
						return languageBlockContainer;
					}else if (inputString[i+1] == '['){ // escape char for lang
						languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, language));
						dummy[0] = ']';paragraphContext.setEscapeChar(dummy);
						languageBlockContainer.addAll(new GroovyBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
						return languageBlockContainer;
					}else{
						languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, language));
						languageBlockContainer.addAll(new PalioBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
						return languageBlockContainer;
					}
				}
			}else if (inputString[i] == '<'){
				// The HTML before '<' is emitted first. isJavaScriptStart gets the remaining count
				// rather than the end index, and its answer chooses between the script finder and
				// the tag finder.
				languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.HTML_ID));  // Append code to configuration
				blockLength =0;
				if (JavaScriptBlockFinder.isJavaScriptStart(inputString, i, start+length-i)){
					languageBlockContainer.addAll(new JavaScriptBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
				}else{
					languageBlockContainer.addAll(new HtmlTagBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
				}
				
				return languageBlockContainer;
			}
			else if (inputString[i] == '{'){
				// A bare '{' also records '}', so the '}' branch above can recognise the close on
				// a later call.
				languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.HTML_ID));  // Append code to configuration
				dummy[0] = '}';paragraphContext.setEscapeChar(dummy);
				languageBlockContainer.addAll(new BraceBlockFinder().findBlocks(paragraphContext,inputString, i, start+length-i, language));
				return languageBlockContainer;
			}
			else{
				blockLength++;// Attach code to block
			}
		}
		// With no hand-off, the whole range is a single HTML_ID block.
		languageBlockContainer.add(new LanguageBlock(blockStart, blockLength, TokenIDCorrector.HTML_ID));  // Append code to configuration
		return languageBlockContainer;
	}
}
