/*
 * Checks the block finders that split a line into language blocks: CSS, Groovy, JavaScript, and
 * the preview finder, which the HTML test uses. Each test walks its lines in order, passing a
 * context that carries unfinished comments, strings, Palio calls and tags over to the next line.
 * Non-empty blocks are compared as offset, length and type code. A new finder is built for every
 * line, so only the context holds state between lines.
 */
package solvitix.editor.block;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import solvitix.editor.ParagraphContext;
import solvitix.editor.block.css.CssLanguageBlockFinder;
import solvitix.editor.block.groovy.GroovyLanguageBlockFinder;
import solvitix.editor.block.javascript.JavaScriptLanguageBlockFinder;

public class LanguageBlockFinderTest {

  // Alternating lines and their blocks ("offset:length:type", offsets from the line start, empty blocks left out).
  // Each line gets a copy of the previous line's context, as CssTwoLevelLexicalTokenizer.tokenizeLine does; the
  // line lies at the end of a longer array, so absolute offsets and reads past the line's end show up.
  private static void assertBlocks(int objectType, String... linesAndBlocks) {
    ParagraphContext context = new ParagraphContext();
    for (int n = 0; n < linesAndBlocks.length; n += 2) {
      String line = linesAndBlocks[n];
      // The copy is what the finder changes, and the next line copies it in turn, so state flows
      // forward line by line.
      context = new ParagraphContext(context);
      // Any type other than the three named ones, such as HTML_ID, gets PreviewContextBlockFinder.
      BlockFinder finder = objectType == TokenIDCorrector.CSS_ID ? new CssLanguageBlockFinder()
          : objectType == TokenIDCorrector.JAVA_ID ? new GroovyLanguageBlockFinder()
          : objectType == TokenIDCorrector.JAVA_SCRIPT_ID ? new JavaScriptLanguageBlockFinder()
          : new PreviewContextBlockFinder();
      StringBuilder blocks = new StringBuilder();
      // The prefix "previous line\n" is 14 characters, so the line starts at offset 14 and the
      // finder gets that start and the line's length; printed offsets have 14 taken off.
      for (LanguageBlock block : finder.findBlocks(context, ("previous line\n" + line).toCharArray(), 14, line.length(), objectType)) {
        // Empty blocks are dropped, so an empty line such as "" expects no blocks.
        if (block.getBlockLenth() > 0) {
          blocks.append(' ').append(block.getBlockOffset() - 14).append(':').append(block.getBlockLenth()).append(':').append(block.getLanguageType());
        }
      }
      assertEquals(line, linesAndBlocks[n + 1], blocks.toString().trim());
    }
  }

  @Test
  public void css() {
    assertBlocks(TokenIDCorrector.CSS_ID,
        "a { color: $x; width: $size(1, \"px\") }", "0:11:54163 11:2:6019 13:9:54163 22:9:6019 31:4:14043 35:1:6019 36:2:54163",
        "/* open *", "0:9:56169",
        "", "",
        " still */ b { c: \"str", "0:9:56169 9:8:54163 17:4:14043",
        "ing $v\" }", "0:4:14043 4:2:6019 6:1:14043 7:2:54163",
        "p { $/* pc", "0:4:54163 4:6:8025",
        "pc */ q: $//x", "0:5:8025 5:4:54163 9:4:10031",
        "d { e: $f({%settings:", "0:7:54163 7:3:6019 10:11:24073",
        "n%}) } ${a} $[b[0]] 'q' $$ $", "0:3:24073 3:1:6019 4:3:54163 7:4:26079 11:1:54163 12:7:6019 19:1:54163 20:3:18055 23:4:54163 27:1:6019",
        "/", "0:1:54163");
  }

  @Test
  public void groovy() {
    // The comment ending the first line continues for 5 characters, the string opened by "a
    // continues on the next line, and the trailing slash in "y /" stays ordinary code.
    assertBlocks(TokenIDCorrector.JAVA_ID,
        "def a = \"x\" /* c *", "0:8:20061 8:3:12037 11:1:20061 12:6:32097",
        " c */ 'y' // z", "0:5:32097 5:1:20061 6:3:18055 9:1:20061 10:4:34103",
        "s = \"a", "0:4:20061 4:2:12037",
        "b\" $/* p */ q $// r", "0:2:12037 2:1:20061 3:8:8025 11:3:20061 14:5:10031",
        "y /", "0:3:20061");
  }

  @Test
  public void javaScript() {
    // The regular expression /a\/b/g, escaped slash included, is one 7-character block at 8, while
    // the slash in a/b is a 1-character block of the surrounding code's type at 22.
    assertBlocks(TokenIDCorrector.JAVA_SCRIPT_ID,
        "var r = /a\\/b/g; y = a/b; s = \"a$x(1)b\";", "0:8:28085 8:7:60181 15:7:28085 22:1:28085 23:7:28085 30:2:14043 32:5:6019 37:2:14043 39:1:28085",
        "/* c *", "0:6:36109",
        "*/ f($g(1,", "0:2:36109 2:3:28085 5:5:6019",
        "2)); $//c", "0:2:6019 2:3:28085 5:4:10031",
        "t = 'a", "0:4:28085 4:2:18055",
        "b' + \"c $y", "0:2:18055 2:3:28085 5:3:14043 8:2:6019",
        "z\"; /", "0:2:14043 2:3:28085");
  }

  @Test
  public void html() {
    // Attribute strings, Palio in text and braces each get their own blocks. The quoted href
    // value, the script's string and the unfinished "<a" tag each continue on the following line.
    assertBlocks(TokenIDCorrector.HTML_ID,
        "<b class=\"x $v\">Hi $name! ${a} $[b] {x}</b>", "0:9:4013 9:3:14043 12:2:6019 14:1:14043 15:1:4013 16:3:2007 19:5:6019 24:2:2007 26:4:26079 30:1:2007 31:4:20061 35:1:2007 36:1:50151 37:1:2007 38:1:50151 39:4:4013",
        "$if(a, {<i>y</i>", "0:7:6019 7:1:50151 8:3:4013 11:1:2007 12:4:4013",
        "}, {z}) <a href='", "0:1:50151 1:2:6019 3:1:50151 4:1:2007 5:1:50151 6:1:6019 7:1:2007 8:8:4013 16:1:18055",
        "q'>$/* c", "0:2:18055 2:1:4013 3:5:8025",
        "*/ $// d", "0:2:8025 2:1:2007 3:5:10031",
        "<script type=\"t\">var s = \"a", "0:13:4013 13:3:14043 16:1:4013 17:8:28085 25:2:14043",
        "b\"; /* c", "0:2:14043 2:2:28085 4:4:36109",
        "*/ x</script> end $", "0:2:36109 2:2:28085 4:9:4013 13:6:2007",
        "<a", "0:2:4013",
        "b=$c>", "0:2:4013 2:2:6019 4:1:4013");
  }
}
