/*
 * Splits a range around an HTML script element. The first call marks the server side as inside a
 * script and leaves the range to HtmlTagBlockFinder. Later calls, with that mark on top, give
 * SimpleJavaScriptBlockFinder the code up to a closing script tag, then pop the mark and pass the
 * rest to HtmlTagBlockFinder.
 */
package solvitix.editor.block.palioclassic;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.TokenIDCorrector;
import solvitix.editor.block.javascript.SimpleJavaScriptBlockFinder;

public class JavaScriptBlockFinder extends BlockFinder{

	@Override
	public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext,char[] inputString, int start, int length, int language){
		LanguageBlockContainer languageBlockContainer = new LanguageBlockContainer();
		if (paragraphContext.getContextType() || paragraphContext.getLastContextOnServer() != TokenIDCorrector.JAVA_SCRIPT_ID){ // <script> tag: script code follows it
			paragraphContext.setLastContextType(false);
			paragraphContext.addContext(TokenIDCorrector.JAVA_SCRIPT_ID);
			languageBlockContainer.addAll(new HtmlTagBlockFinder().findBlocks(paragraphContext,inputString, start, length, language));
			return languageBlockContainer;
		}
		int last = start+length;
		int end = start;
		while (end < last && !isTagStart(inputString, end, last, "</script")){
			end++;
		}
		languageBlockContainer.addAll(new SimpleJavaScriptBlockFinder().findBlocks(paragraphContext,inputString, start, end-start, language));
		if (end < last){ // the script ends at its closing tag
			paragraphContext.removeContext();
			languageBlockContainer.addAll(new HtmlTagBlockFinder().findBlocks(paragraphContext,inputString, end, last-end, language));
		}
		return languageBlockContainer;
	}

	public static boolean isJavaScriptStart(char[] inputString, int i, int length){
		return isTagStart(inputString, i, i+length, "<script");
	}

	/**
	 * The match is case-insensitive, and the tag must be followed by last or by a character that
	 * is not a letter or digit: "</SCRIPT>" matches, "</scripts" does not. The bound check runs
	 * first, so the String is never built past last.
	 */
	private static boolean isTagStart(char[] inputString, int i, int last, String tag){
		int end = i+tag.length();
		return end <= last && tag.equalsIgnoreCase(new String(inputString, i, tag.length()))
				&& (end == last || !Character.isLetterOrDigit(inputString[end]));
	}
}
