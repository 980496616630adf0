/*
 * Checks the CSS tokenizer with embedded Palio line by line, the way the editor calls it. The
 * helper lays all lines in one text and passes each line's absolute offset together with the
 * previous line's end state. It renders the non-empty tokens as bracketed text followed by a style
 * name, so comments, strings and open Palio calls can be seen carrying over line ends. It also
 * checks how runs of adjacent parameter values are styled, and the style-name lookup.
 */
package solvitix.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import torn.editor.syntax.TokenSet;

public class CssTwoLevelSemanticTokenizerTest {

    private final CssTwoLevelSemanticTokenizer tokenizer = new CssTwoLevelSemanticTokenizer();

    // Alternating lines and their tokens ("[text]Style", zero-length tokens left out). The lines lie
    // one after another in one text, and each gets the previous line's state, as the editor does.
    private void assertTokens(String... linesAndTokens) {
        StringBuilder all = new StringBuilder();
        for (int n = 0; n < linesAndTokens.length; n += 2) {
            // Each line is followed by a newline, which is why the offset below grows by the line
            // length plus one.
            all.append(linesAndTokens[n]).append('\n');
        }
        char[] text = all.toString().toCharArray();
        // The first line starts from a null state; each later line gets the state the previous
        // tokenization ended with.
        ParagraphContext state = null;
        for (int n = 0, offset = 0; n < linesAndTokens.length; offset += linesAndTokens[n].length() + 1, n += 2) {
            String line = linesAndTokens[n];
            TokenSet<ParagraphContext> set = tokenizer.tokenizeLine(state, text, offset, line.length());
            StringBuilder tokens = new StringBuilder();
            for (int i = 0, start = 0; i < set.getTokenCount(); start = set.getTokenEndOffset(i++)) {
                // Zero-length tokens are left out of the output but still move start forward.
                if (set.getTokenEndOffset(i) > start) {
                    tokens.append('[').append(line, start, set.getTokenEndOffset(i)).append(']')
                            .append(tokenizer.getStyleName(set.getTokenType(i)));
                }
            }
            assertEquals(line, linesAndTokens[n + 1], tokens.toString());
            // End offsets count from the line start, and the last one must reach the line's
            // length.
            assertEquals(line.length(), set.getTokenEndOffset(set.getTokenCount() - 1));
            state = set.getState();
        }
    }

    @Test
    public void cssWithEmbeddedPalio() {
        assertTokens(
                "a { color: $color; width: $size(10); }",
                "[a { color: ]CssDefault[$color]PalioGlobalVariable[; width: ]CssDefault[$size]PalioMethod"
                        + "[(]PalioDefault[10)]PalioDefault[; }]CssDefault",
                "b { ${ write(@x, Long) } /* note",
                "[b { ]CssDefault[${ ]SuperPalioDefault[write]PalioMethod[(]SuperPalioDefault[@x]PalioLocalVariable"
                        + "[, ]SuperPalioDefault[Long]PalioTypes[) }]SuperPalioDefault[ ]CssDefault[/* note]CssComment",
                "still note */ font: \"Arial\"; }",
                "[still note */]CssComment[ font: ]CssDefault[\"Arial\"]StringDefault[; }]CssDefault",
                "c { margin: $m(1,",
                "[c { margin: ]CssDefault[$m]PalioMethod[(]PalioDefault[1,]PalioDefault",
                "  $#top) 'q' }",
                "[  ]PalioDefault[$#top]PalioObjectCode[)]PalioDefault[ ]CssDefault['q']StringDefault[ }]CssDefault");
    }

    /**
     * In "12px" the pair "12", "px" and in "2008-01-015a" the triple "2008-01-01", "5", "a" become
     * Default, while the lone "7" and "2008-01-31" keep their number and date styles.
     */
    @Test
    public void adjacentParameterValuesAreUnknown() {
        // runs of two and three date/number/keyword tokens become Default, single ones keep their style
        assertTokens(
                "p { $m({%settings:12px 2008-01-015a 7 2008-01-31%}) }",
                "[p { ]CssDefault[$m]PalioMethod[(]PalioDefault[{%]PalioParameterDefault[settings:]PalioTypes"
                        + "[12]Default[px]Default[ ]PalioParameterDefault[2008-01-01]Default[5]Default[a]Default"
                        + "[ ]PalioParameterDefault[7]PalioParameterNumber[ ]PalioParameterDefault"
                        + "[2008-01-31]PalioParameterDate[%}]PalioParameterDefault[)]PalioDefault[ }]CssDefault");
        // Type 0 maps to "Default", while the code 62188 is rejected with
        // IllegalArgumentException.
        assertEquals("Default", tokenizer.getStyleName(0));
        try {
            tokenizer.getStyleName(62188);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
