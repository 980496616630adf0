/*
 * Checks that each language tokenizer of BlockTokenizer splits a block inside a line into typed
 * tokens that cover the block exactly. The helper runs the tokenizer chosen by a short key on a
 * block placed inside a longer line. It renders the tokens as lengths with their type codes, so
 * the expected strings can be read against the text. A third test feeds malformed fragments and
 * requires both full coverage and nothing printed to standard error.
 */
package solvitix.editor;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import solvitix.editor.block.LanguageBlock;
import torn.editor.syntax.DefaultTokenSet;

public class BlockTokenizerTest {

    private final BlockTokenizer tokenizer = new BlockTokenizer();

    // tokens of the block text[start, start+length) in a longer line, as "length:type ..."
    private String tokenize(String language, String line, int start, int length) {
        // The block starts inside the line, yet token end offsets count from the block start, as
        // the final check against length shows.
        char[] text = line.toCharArray();
        LanguageBlock block = new LanguageBlock(start, length, 0);
        DefaultTokenSet<ParagraphContext> set = new DefaultTokenSet<ParagraphContext>();
        if (language.equals("java")) tokenizer.tokenizeJavaBlock(text, block, set);
        if (language.equals("js")) tokenizer.tokenizeJavaScriptBlock(text, block, set);
        if (language.equals("tag")) tokenizer.tokenizeHtmlTagBlock(text, block, set);
        if (language.equals("palio")) tokenizer.tokenizePalioBlock(text, block, set);
        if (language.equals("super")) tokenizer.tokenizeSuperPalioBlock(text, block, set);
        if (language.equals("param")) tokenizer.tokenizePalioParameterBlock(text, block, set);
        if (language.equals("css")) tokenizer.tokenizeCssBlock(text, block, set);
        StringBuilder s = new StringBuilder();
        for (int i = 0, end = 0; i < set.getTokenCount(); end = set.getTokenEndOffset(i++)) {
            s.append(i == 0 ? "" : " ").append(set.getTokenEndOffset(i) - end).append(':').append(set.getTokenType(i));
        }
        // The last end must equal the block length, so the tokens leave no gap at the block's end;
        // the line serves as the failure message.
        assertEquals(line, length, set.getTokenCount() == 0 ? 0 : set.getTokenEndOffset(set.getTokenCount() - 1));
        return s.toString();
    }

    @Test
    public void javaJavaScriptAndHtmlTagTokensCoverTheBlock() {
        // The block comment and the line comment share one type, which differs from the type of
        // the code around them.
        assertEquals("7:20071 7:20070 1:20071 4:20070",
                tokenize("java", "$[int i; /* a */ // b]", 2, 19));
        // The "/" between y and z is a one-character token with the same type as the code around
        // it.
        assertEquals("4:28096 7:28095 3:28096 1:28096 3:28096",
                tokenize("js", "x = /* a */ y / z;", 0, 18));
        // The block (start 5, length 9) ends at the opening quote of href's value, and the tokens
        // still stop exactly there.
        assertEquals("2:4022 1:4024 4:4023 2:4024",
                tokenize("tag", "text <a href=\"x\"> more", 5, 9));
    }

    @Test
    public void palioLexersTypeTheirTokens() {
        // a call keeps its name as PalioMethod and gives the "(" the default type
        assertEquals("6:6039 1:6038 2:6043 2:6029 2:6042 2:6029 5:6035 2:6029 4:6034 1:6029",
                tokenize("palio", "a { $write($x, @y, $#hdr, $#12) }", 4, 27));
        assertEquals("2:6065 1:6029 3:6042 2:6029 4:6082 2:6029 8:6028 1:6029 5:6028",
                tokenize("palio", "$=($@a, Long) $/* c */ $// d", 0, 28));
        // A dotted name stays one 6-character token, and "$x." keeps its trailing dot.
        assertEquals("6:6039 1:6038 3:6043 1:6029", tokenize("palio", "$m.f.g($x.)", 0, 11));
        assertEquals("3:26089 5:26119 1:26099 1:26123 2:26089 2:26122 1:26089 2:26154 1:26089 4:26095 2:26089 "
                + "6:26102 2:26089 7:26088 1:26089 4:26088",
                tokenize("super", "${ write(x, @y == #obj, String) /* c */ // d", 0, 44));
        // In this 33-character block "2008-01-31" is one 10-character token, while "12abc" splits
        // into 2 and 3 characters.
        assertEquals("2:24083 9:24098 4:24105 2:24083 10:24102 1:24083 2:24104 3:24105",
                tokenize("param", "{%settings:name%}2008-01-31 12abc", 0, 33));
        assertEquals("2:54173 7:54172 4:54173", tokenize("css", "a {/* x */ b }", 1, 13));
    }

    @Test
    public void lexersCoverUnexpectedInputSilently() {
        // Standard error is captured while the lexers run and put back in finally, so a failing
        // assertion still restores it; the check that nothing was printed runs only after every
        // case has passed.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed));
        try {
            // Unterminated comments, stray sigils and a truncated date must still give tokens that
            // cover each fragment; e.g. "2008-01-3" splits into 4, 1, 2, 1 and 1 characters.
            assertEquals("1:6029 1:6029 2:6029 1:6029 2:6029 1:6029 1:6029", tokenize("palio", "$ $@ $# @", 0, 9));
            assertEquals("6:6028", tokenize("palio", "$/* **", 0, 6));
            assertEquals("1:26089 1:26089 1:26089 1:26089 1:26154 1:26089 3:26088", tokenize("super", "@ # / /**", 0, 9));
            assertEquals("4:24104 1:24083 2:24104 1:24083 1:24104", tokenize("param", "2008-01-3", 0, 9));
            assertEquals("1:54173 3:54172", tokenize("css", "//* ", 0, 4));
            assertEquals("1:4022 1:4024 2:4022", tokenize("tag", "< </", 0, 4));
            assertEquals("6:20070", tokenize("java", "/* a *", 0, 6));
        } finally {
            System.setErr(err);
        }
        assertEquals("", printed.toString());
    }
}
