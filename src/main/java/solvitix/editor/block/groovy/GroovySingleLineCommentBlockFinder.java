/*
 * Marks a Groovy line comment. When the range starts with two slashes, the whole range from offset
 * to offset + length becomes one JAVA_SINGLELINE_COMMENT_ID block, because such a comment runs to
 * the end of the line. With assertions disabled, any other range falls through to
 * GroovyLanguageBlockFinder, whose blocks are returned instead.
 */
package solvitix.editor.block.groovy;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.TokenIDCorrector;

public class GroovySingleLineCommentBlockFinder extends BlockFinder {

    @Override
    public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext,
                                                char[] chars,
                                                int offset,
                                                int length,
                                                int objectType) {
        LanguageBlockContainer container = new LanguageBlockContainer();

        if (isSingleLineCommentStart(chars, offset, offset + length)) {
            container.add(new LanguageBlock(offset, length, TokenIDCorrector.JAVA_SINGLELINE_COMMENT_ID));
            return container;
        }

        assert false : "Shouldn't be here";

        List<LanguageBlock> blocks = new GroovyLanguageBlockFinder().findBlocks(paragraphContext,
                chars, offset, length, objectType);
        container.addAll(blocks);
        return container;
    }

    /**
     * The third argument is an exclusive end index, not a length. Both offset and offset + 1 must
     * lie before it, so a single '/' in the last position returns false.
     */
    public static boolean isSingleLineCommentStart(char[] chars, int offset, int length) {
        return (offset + 1 < length && chars[offset] == '/' && chars[offset + 1] == '/');
    }

}
