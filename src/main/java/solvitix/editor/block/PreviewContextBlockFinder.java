/*
 * Picks the finder for the rest of a line and appends its blocks; finders call findNextBlocks
 * after closing a construct, so one line's blocks build up through a chain of calls sharing one
 * container and one ParagraphContext. CSS, Groovy and JavaScript objects always restart from their
 * own language finder, while other objects pick the finder by the context on top of the current
 * side's stack.
 */
package solvitix.editor.block;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.css.CssLanguageBlockFinder;
import solvitix.editor.block.groovy.GroovyLanguageBlockFinder;
import solvitix.editor.block.groovy.GroovyMultiLineCommentBlockFinder;
import solvitix.editor.block.javascript.JavaScriptLanguageBlockFinder;
import solvitix.editor.block.javascript.JavaScriptMultiLineCommentBlockFinder;
import solvitix.editor.block.palioclassic.GroovyBlockFinder;
import solvitix.editor.block.palioclassic.HtmlLanguageBlockFinder;
import solvitix.editor.block.palioclassic.HtmlTagBlockFinder;
import solvitix.editor.block.palioclassic.JavaScriptBlockFinder;
import solvitix.editor.block.palioclassic.PalioMultiLineCommentBlockFinder;

/**
 * Finds the blocks of the rest of a line in the context left on top ("preview" = previous);
 * objectType is the object's base language (CSS, Groovy, JavaScript, else HTML).
 */
public class PreviewContextBlockFinder extends BlockFinder {

  @Override
  public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int objectType) {
    LanguageBlockContainer blocksList = new LanguageBlockContainer();
    findNextBlocks(paragraphContext, text, offset, length, objectType, blocksList);
    return blocksList;
  }

  public static void findNextBlocks(ParagraphContext paragraphContext, char[] text, int offset, int length, int objectType, LanguageBlockContainer blocksList) {
    // An empty rest ends the chain, e.g. after a construct closes at the very end of the line.
    if (length <= 0) {
      return;
    }
    BlockFinder finder;
    if (objectType == TokenIDCorrector.CSS_ID) {
      finder = new CssLanguageBlockFinder();
    } else if (objectType == TokenIDCorrector.JAVA_ID) {
      finder = new GroovyLanguageBlockFinder();
    } else if (objectType == TokenIDCorrector.JAVA_SCRIPT_ID) {
      finder = new JavaScriptLanguageBlockFinder();
    } else {
      // getLastContext reads only the current side's stack, so a construct open on the other side
      // is not resumed here.
      finder = getHtmlBlockFinder(paragraphContext.getLastContext());
    }
    // The chosen finder may call back into findNextBlocks, so blocksList grows in line order.
    blocksList.addAll(finder.findBlocks(paragraphContext, text, offset, length, objectType));
  }

  // the HTML finder that resumes the given context
  private static BlockFinder getHtmlBlockFinder(int context) {
    switch (context) {
      case TokenIDCorrector.HTML_TAG_ID:
        return new HtmlTagBlockFinder();
      case TokenIDCorrector.PALIO_ID:
        return new PalioBlockFinder();
      case TokenIDCorrector.PALIO_MULTILINE_COMMENT_ID:
        return new PalioMultiLineCommentBlockFinder();
      case TokenIDCorrector.DOUBLE_QUOTE_STRING_NO_PALIO_ID:
        return new DoubleStringWithNoPalioBlockFinder();
      case TokenIDCorrector.DOUBLE_QUOTE_STRING_WITH_PALIO_ID:
        return new DoubleStringWithPalioBlockFinder();
      case TokenIDCorrector.SINGLE_QUOTE_STRING_ID:
        return new SingleStringBlockFinder();
      case TokenIDCorrector.JAVA_ID:
      // Both an open Java context and an open bracket inside it resume in the Groovy finder.
      case TokenIDCorrector.JAVA_BRACKET_ID:
        return new GroovyBlockFinder();
      case TokenIDCorrector.PALIO_PARAMETER_ID:
        return new PalioParameterBlockFinder();
      case TokenIDCorrector.SUPER_PALIO_ID:
        return new SuperPalioBlockFinder();
      case TokenIDCorrector.JAVA_SCRIPT_ID:
        return new JavaScriptBlockFinder();
      case TokenIDCorrector.JAVA_MULTILINE_COMMENT_ID:
        return new GroovyMultiLineCommentBlockFinder();
      case TokenIDCorrector.JAVA_SCRIPT_MULTILINE_COMMENT_ID:
        return new JavaScriptMultiLineCommentBlockFinder();
      // Any other id restarts as plain HTML text.
      default:
        return new HtmlLanguageBlockFinder();
    }
  }
}
