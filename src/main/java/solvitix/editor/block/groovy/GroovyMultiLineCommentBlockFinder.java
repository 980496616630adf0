package solvitix.editor.block.groovy;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.PreviewContextBlockFinder;
import solvitix.editor.block.TokenIDCorrector;

public class GroovyMultiLineCommentBlockFinder extends BlockFinder {

    @Override
    public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext,
                                                char[] chars,
                                                int offset,
                                                int length,
                                                int objectType) {
        int start = offset;
        int len = 0;
        int context = TokenIDCorrector.NO_LANGUAGE_ID;
        LanguageBlockContainer container = new LanguageBlockContainer();

        // check last context on server. if it is multiline_comment, look for
        // end of comment, because comment might just have ended. no need to
        // check multi-line start here
        if (!paragraphContext.getContextType() && paragraphContext.getLastContextOnServer() == TokenIDCorrector.JAVA_MULTILINE_COMMENT_ID) {
            context = TokenIDCorrector.JAVA_MULTILINE_COMMENT_ID;
            // The third argument is an exclusive end index, not a length.
            if (isMultilineCommentEnd(chars, offset, offset + length)) {
                len = 2;
                container.add(new LanguageBlock(start, len, TokenIDCorrector.JAVA_MULTILINE_COMMENT_ID));
                // Pop before handing off, so the rest of the line is not parsed as comment.
                paragraphContext.removeContext();

                // Comment has ended. Try to lookup for next block for processing in the SIMPLE_TEXT
                // context. Text that is parsed might contain code that is in HTML context
                PreviewContextBlockFinder.findNextBlocks(paragraphContext, chars, offset + len, length - len, objectType, container);
                return container;
            }
        }

        int end = offset + length;
        for (int i = offset; i < end; i++) {
            if (context == TokenIDCorrector.NO_LANGUAGE_ID && isMultilineCommentStart(chars, i, end)) {
                start = i;
                len = 2;
                i++;
                context = TokenIDCorrector.JAVA_MULTILINE_COMMENT_ID;
                // false matches the !getContextType() test that resumes the comment on the next
                // line.
                paragraphContext.setLastContextType(false);

                // Do not push a second copy when the server stack already has this comment on top.
                if (paragraphContext.getLastContextOnServer() != TokenIDCorrector.JAVA_MULTILINE_COMMENT_ID) {
                    paragraphContext.addContext(TokenIDCorrector.JAVA_MULTILINE_COMMENT_ID);
                }

                continue;
            }

            if (context != TokenIDCorrector.JAVA_MULTILINE_COMMENT_ID) {
                continue;
            }

            if (isMultilineCommentEnd(chars, i, end)) {
                // The two closing characters belong to the block. The method returns right away,
                // so i is not advanced past them.
                len += 2;

                container.add(new LanguageBlock(start, len, TokenIDCorrector.JAVA_MULTILINE_COMMENT_ID));
                paragraphContext.removeContext();

                // Comment has ended. Try to lookup for next block for processing in the SIMPLE_TEXT
                // context. Text that is parsed might contain code that is in HTML context
                start = getLastLanguageBlockEndOffset(container);
                List<LanguageBlock> blocks = new PreviewContextBlockFinder().findBlocks(paragraphContext,
                        chars, start, length + offset - start, objectType);
                container.addAll(blocks);
                return container;
            } else {
                len++;
            }
        }

        // the comment runs to the end of line
        container.add(new LanguageBlock(start, len, TokenIDCorrector.JAVA_MULTILINE_COMMENT_ID));
        return container;
    }

    /**
     * The first check keeps chars[offset + 1] below the exclusive end, so a lone "/" at the range
     * end is not a start.
     */
    public static boolean isMultilineCommentStart(char[] chars, int offset, int length) {
        return (offset + 1 < length && chars[offset] == '/' && chars[offset + 1] == '*');
    }

    public static boolean isMultilineCommentEnd(char[] chars, int offset, int length) {
        return (offset + 1 < length && chars[offset] == '*' && chars[offset + 1] == '/');
    }
}
