package solvitix.editor.block.groovy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.DoubleStringWithNoPalioBlockFinder;
import solvitix.editor.block.HolesInLineBlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.NestedPalioBlockFinder;
import solvitix.editor.block.PalioParameterBlockFinder;
import solvitix.editor.block.SingleStringBlockFinder;
import solvitix.editor.block.TokenIDCorrector;
import solvitix.editor.block.palioclassic.PalioMultiLineCommentBlockFinder;

/**
 * Main GROOVY language parser
 */
public class GroovyLanguageBlockFinder extends BlockFinder {

    /**
     * Parses one line range by dispatching on the innermost open context. The finder for that
     * context consumes the start of the range, then any trailing uncovered part is parsed again by
     * this finder.
     */
    @Override
    public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext,
                                                char[] chars,
                                                int offset,
                                                int length,
                                                int objectType) {
        LanguageBlockContainer container = new LanguageBlockContainer();
        assert paragraphContext != null : "Paragraph context can't be null";

        // Only the innermost context decides the branch. With no open context and a length of
        // zero, no branch runs and an empty list is returned.
        int lastContext = paragraphContext.getLastContext();

        if (lastContext == TokenIDCorrector.PALIO_MULTILINE_COMMENT_ID) {
            // Palio multi-line comment
            List<LanguageBlock> blocks = new PalioMultiLineCommentBlockFinder().findBlocks(paragraphContext,
                    chars, offset, length, objectType);
            container.addAll(blocks);

            // The context finder may stop early, for example at a string or comment end, leaving
            // the rest of the line for the recursive pass.
            findBlocksToTheEndOfLine(paragraphContext, chars, offset, length, container, objectType);
        } else if (lastContext == TokenIDCorrector.JAVA_MULTILINE_COMMENT_ID) {
            // Multi-line comment
            container.addAll(new GroovyMultiLineCommentBlockFinder().findBlocks(
                    paragraphContext, chars, offset, length, objectType));

            findBlocksToTheEndOfLine(paragraphContext, chars, offset, length, container, objectType);
        } else if (lastContext == TokenIDCorrector.JAVA_SINGLELINE_COMMENT_ID) {
            // single line comment
            List<LanguageBlock> blocks = new GroovySingleLineCommentBlockFinder().findBlocks(
                    paragraphContext, chars, offset, length, objectType);
            container.addAll(blocks);

            findBlocksToTheEndOfLine(paragraphContext, chars, offset, length, container, objectType);
        } else if (lastContext == TokenIDCorrector.PALIO_PARAMETER_ID) {
            // Palio parameter like {%settings:paramname%}
            container.addAll(new PalioParameterBlockFinder().findBlocks(paragraphContext,
                    chars, offset, length, objectType));

            findBlocksToTheEndOfLine(paragraphContext, chars, offset, length, container, objectType);
        } else if (lastContext == TokenIDCorrector.DOUBLE_QUOTE_STRING_NO_PALIO_ID) {
            // Processing double quoted string
            container.addAll(new DoubleStringWithNoPalioBlockFinder().findBlocks(paragraphContext,
                    chars, offset, length, objectType));

            findBlocksToTheEndOfLine(paragraphContext, chars, offset, length, container, objectType);
        } else if (lastContext == TokenIDCorrector.SINGLE_QUOTE_STRING_ID) {
            // Processing single quoted string
            container.addAll(new SingleStringBlockFinder().findBlocks(paragraphContext,
                    chars, offset, length, objectType));

            findBlocksToTheEndOfLine(paragraphContext, chars, offset, length, container, objectType);
        } else if (lastContext == TokenIDCorrector.PALIO_ID) {
            // Processing nested palio output block
            container.addAll(new NestedPalioBlockFinder().findBlocks(paragraphContext,
                    chars, offset, length, objectType));

            findBlocksToTheEndOfLine(paragraphContext, chars, offset, length, container, objectType);
        } else if (length > 0) {
            // Simple block without any context
            container.addAll(new SimpleGroovyBlockFinder().findBlocks(paragraphContext, chars, offset,
                    length, objectType));

            findBlocksToTheEndOfLine(paragraphContext, chars, offset, length, container, objectType);
        }

        // Some inner blocks doesn't change any context, thats why it might happen, that new block
        // has zero length and offset equal to previous block. They should be removed, because there is 
        // no sense in having such block
        int size = container.size();
        // Zero-length blocks come from finders that emit the text seen before a delimiter even
        // when nothing preceded it, or an unclosed comment that never started.
        for (int i = 0; i < size; i++) {
            LanguageBlock block = container.get(i);

            if (block.getBlockLenth() == 0) {
                // After remove(i) the next element shifts into slot i, so i is stepped back and
                // size refreshed; otherwise that element would be skipped.
                container.remove(i);

                // there should be new block at that position so we don't have
                // to increas i
                i--;
                size = container.size();
            }
        }

        // Recursive passes append their blocks after the outer ones, so the list is out of order
        // until it is sorted here, after the zero-length blocks are gone.
        Collections.sort(container);

        return container;
    }

    /**
     * Finds blocks to the end of line if such blocks exist. The task of this method is to find
     * holes up to the end of line(end of offset + length) and parse it to make it colorable
     */
    private void findBlocksToTheEndOfLine(ParagraphContext paragraphContext,
                                          char[] chars,
                                          int offset,
                                          int length,
                                          LanguageBlockContainer container,
                                          int objectType) {
        // Only the last hole is parsed again. Earlier holes between blocks are left as they are.
        LanguageBlock lastHole = findLastHoleInLine(container, offset, length);
        if (lastHole == null) {
            // No holes found up to the end of line
            return;
        }

        // Recursion: the new finder reads the context stack as the inner finders left it, so the
        // hole is parsed in whatever context is now open.
        GroovyLanguageBlockFinder groovyFinder = new GroovyLanguageBlockFinder();
        List<LanguageBlock> blocks = groovyFinder.findBlocks(paragraphContext, chars,
                lastHole.getBlockOffset(), lastHole.getBlockLenth(), objectType);
        container.addAll(blocks);
    }

    /**
     * Finds the last hole in line and returns it. If there are no holes, returns null
     */
    private LanguageBlock findLastHoleInLine(LanguageBlockContainer container, int offset,
                                             int length) {
        // Holes are taken within offset to offset + length, the range this call was given.
        ArrayList<LanguageBlock> holes = new HolesInLineBlockFinder().findHoles(container,
                offset, length);
        if (holes.isEmpty()) {
            return null;
        }

        // Holes are assumed to be returned in line order, so the last entry is the one nearest the
        // end of the range.
        return holes.get(holes.size() - 1);
    }

}
