package solvitix.editor.block.javascript;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.PreviewContextBlockFinder;
import solvitix.editor.block.TokenIDCorrector;

public class JavaScriptMultiLineCommentBlockFinder extends BlockFinder {

    @Override
    public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext,
                                                char[] chars,
                                                int offset,
                                                int length,
                                                int objectType) {
        int start = 0;
        int len = 0;
        int context = TokenIDCorrector.NO_LANGUAGE_ID;
        LanguageBlockContainer container = new LanguageBlockContainer();

        // Check last context on browser. if it is multiline_comment, look for
        // end of comment, because comment might just have ended. no need to
        // check multi-line start here
        if (paragraphContext.getContextType() && paragraphContext.getLastContextOnBrowser() ==
                TokenIDCorrector.JAVA_SCRIPT_MULTILINE_COMMENT_ID) {
            context = TokenIDCorrector.JAVA_SCRIPT_MULTILINE_COMMENT_ID;
            start = offset;
            // The third argument is an exclusive end index, not a length.
            if (isMultilineCommentEnd(chars, offset, offset + length)) {
                start = offset;
                len = 2;

                // Only the two closing characters form the block, e.g. offset 10 gives 10 to 12.
                container.add(new LanguageBlock(start, len, TokenIDCorrector.JAVA_SCRIPT_MULTILINE_COMMENT_ID));
                // Pop before handing off, so the rest of the line is not parsed as comment.
                paragraphContext.removeContext();

                // Comment has ended. Try to lookup for next block for processing in the SIMPLE_TEXT
                // context. Text that is parsed might contain code that is in HTML context
                List<LanguageBlock> blocks = new PreviewContextBlockFinder().findBlocks(paragraphContext,
                        chars, start + len, length - len, objectType);
                // The rest of the line, from offset + 2 with length - 2, is parsed in the context
                // now on top.
                container.addAll(blocks);
                return container;
            }
        }

        int end = offset + length;
        for (int i = offset; i < end; i++) {
            if ((context == TokenIDCorrector.NO_LANGUAGE_ID && isMultilineCommentStart(chars, i, end))) {
                start = i;
                len = 2;
                i++;

                // true matches the getContextType() test that resumes the comment on the next
                // line.
                paragraphContext.setLastContextType(true);
                context = TokenIDCorrector.JAVA_SCRIPT_MULTILINE_COMMENT_ID;
                // Do not push a second copy when the browser stack already has this comment on
                // top.
                if (paragraphContext.getLastContextOnBrowser() != TokenIDCorrector.JAVA_SCRIPT_MULTILINE_COMMENT_ID) {
                    paragraphContext.addContext(TokenIDCorrector.JAVA_SCRIPT_MULTILINE_COMMENT_ID);
                }
            } else if (context == TokenIDCorrector.JAVA_SCRIPT_MULTILINE_COMMENT_ID) {
                if (isMultilineCommentEnd(chars, i, end)) {
                    len += 2;

                    container.add(new LanguageBlock(start, len, TokenIDCorrector.JAVA_SCRIPT_MULTILINE_COMMENT_ID));
                    paragraphContext.removeContext();

                    // Comment has ended. Try to lookup for next block for processing in the SIMPLE_TEXT
                    // context. Text that is parsed might contain code that is in HTML context
                    start = getLastLanguageBlockEndOffset(container);
                    container.addAll(new PreviewContextBlockFinder().findBlocks(paragraphContext,
                            chars, start, length + offset - start, objectType));
                    return container;
                } else {
                    len++;
                }
            }
        }

        // the comment runs to the end of line
        container.add(new LanguageBlock(start, len, TokenIDCorrector.JAVA_SCRIPT_MULTILINE_COMMENT_ID));
        // The comment stays open on the context stack, so the next line resumes inside it.
        return container;
    }

    /**
     * The first check keeps chars[offset + 1] below the exclusive end, so a trailing "/" is not a
     * start.
     */
    public static boolean isMultilineCommentStart(char[] chars, int offset, int length) {
        return (offset + 1 < length && chars[offset] == '/' && chars[offset + 1] == '*');
    }

    public static boolean isMultilineCommentEnd(char[] chars, int offset, int length) {
        return (offset + 1 < length && chars[offset] == '*' && chars[offset + 1] == '/');
    }
}
