/*
 * Scans plain Groovy code in a line range and splits it at the first place where a comment or
 * string begins. Characters before that marker form one JAVA_ID block. The rest of the range is
 * handed to the matching finder (Palio or Groovy comment, double- or single-quoted string), its
 * blocks are appended, and the method returns at once. If no marker appears, the whole range
 * becomes a single JAVA_ID block. JAVA_ID is pushed onto the shared ParagraphContext unless the
 * server-side context already holds it.
 */
package solvitix.editor.block.groovy;

import java.util.List;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.BlockFinder;
import solvitix.editor.block.DoubleStringWithNoPalioBlockFinder;
import solvitix.editor.block.LanguageBlock;
import solvitix.editor.block.LanguageBlockContainer;
import solvitix.editor.block.SingleStringBlockFinder;
import solvitix.editor.block.TokenIDCorrector;
import solvitix.editor.block.palioclassic.PalioMultiLineCommentBlockFinder;
import solvitix.editor.block.palioclassic.PalioSingleLineCommentBlockFinder;

public class SimpleGroovyBlockFinder extends BlockFinder {

    @Override
    public final List<LanguageBlock> findBlocks(ParagraphContext paragraphContext,
                                                char[] chars,
                                                int offset,
                                                int length,
                                                int objectType) {
        // start and len describe the plain-code block, and len counts only the characters passed
        // before a marker. A marker at the first position therefore yields a zero-length JAVA_ID
        // block, which GroovyLanguageBlockFinder later removes.
        int start = offset;
        int len = 0;
        int context = TokenIDCorrector.NO_LANGUAGE_ID;
        LanguageBlockContainer container = new LanguageBlockContainer();

        // continue a simple Groovy block left open on the server
        if (!paragraphContext.getContextType() && paragraphContext.getLastContextOnServer() == TokenIDCorrector.JAVA_ID) {
            // With the context preset here, the start branch in the loop never runs. start stays
            // at offset and no second JAVA_ID is pushed, so the line continues the open block.
            context = TokenIDCorrector.JAVA_ID;
        }

        int end = offset + length;
        for (int i = offset; i < end; i++) {
            // start simple Groovy block
            if (context == TokenIDCorrector.NO_LANGUAGE_ID) {
                // On a fresh block this runs only for the first character, so start equals offset.
                start = i;
                context = TokenIDCorrector.JAVA_ID;
                // Skipping the push when the server context is already JAVA_ID keeps the context
                // stack from holding JAVA_ID twice.
                if (paragraphContext.getLastContextOnServer() != TokenIDCorrector.JAVA_ID) {
                    paragraphContext.addContext(TokenIDCorrector.JAVA_ID);
                }
            }

            if (context != TokenIDCorrector.JAVA_ID) {
                // should never happen
                break;
            }

            // The order of these tests sets precedence: Palio comment markers are checked before
            // the Groovy ones, so the Palio finder wins when both match at i. The remaining length
            // offset + length - i keeps each sub-finder inside the original range; for example
            // offset 10, length 20 and a marker at 15 pass 15 characters.
            if (PalioMultiLineCommentBlockFinder.isMultilineCommentStart(chars, i, end)) {
                container.add(new LanguageBlock(start, len, TokenIDCorrector.JAVA_ID));
                List<LanguageBlock> blocks = new PalioMultiLineCommentBlockFinder().findBlocks(
                        paragraphContext, chars, i, offset + length - i, objectType);
                container.addAll(blocks);
                return container;
            } else if (PalioSingleLineCommentBlockFinder.isSingleLineCommentStart(chars, i, end)) {
                container.add(new LanguageBlock(start, len, TokenIDCorrector.JAVA_ID));
                List<LanguageBlock> blocks = new PalioSingleLineCommentBlockFinder().findBlocks(
                        paragraphContext, chars, i, offset + length - i, objectType);
                container.addAll(blocks);
                return container;
            } else if (GroovyMultiLineCommentBlockFinder.isMultilineCommentStart(chars, i, end)) {
                container.add(new LanguageBlock(start, len, TokenIDCorrector.JAVA_ID));
                List<LanguageBlock> blocks = new GroovyMultiLineCommentBlockFinder().findBlocks(
                        paragraphContext, chars, i, offset + length - i, objectType);
                container.addAll(blocks);
                return container;
            } else if (GroovySingleLineCommentBlockFinder.isSingleLineCommentStart(chars, i, end)) {
                container.add(new LanguageBlock(start, len, TokenIDCorrector.JAVA_ID));
                List<LanguageBlock> blocks = new GroovySingleLineCommentBlockFinder().findBlocks(
                        paragraphContext, chars, i, offset + length - i, objectType);
                container.addAll(blocks);
                return container;
            } else if (chars[i] == '\"') {
                container.add(new LanguageBlock(start, len, TokenIDCorrector.JAVA_ID));
                List<LanguageBlock> blocks = new DoubleStringWithNoPalioBlockFinder().findBlocks(
                        paragraphContext, chars, i, offset + length - i, objectType);
                container.addAll(blocks);
                return container;
            } else if (chars[i] == '\'') {
                container.add(new LanguageBlock(start, len, TokenIDCorrector.JAVA_ID));
                List<LanguageBlock> blocks = new SingleStringBlockFinder().findBlocks(
                        paragraphContext, chars, i, offset + length - i, objectType);
                container.addAll(blocks);
                return container;
            } else {
                // An ordinary character extends the plain-code block by one.
                len++;
            }
        }

        // the block runs to the end of line
        container.add(new LanguageBlock(start, len, TokenIDCorrector.JAVA_ID));
        // This is reached only when no marker was found. For example, the range "a = 1" gives one
        // JAVA_ID block of length 5 at offset, and an empty range gives a zero-length block.
        return container;
    }

}
