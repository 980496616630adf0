import java.awt.BorderLayout;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import solvitix.editor.CssTwoLevelSemanticTokenizer;
import solvitix.editor.ObjectContentEditor;

/**
 * Does the editor component's part: opens the CSS file named on the command line in an
 * ObjectContentEditor (CSS with embedded Palio), with its Customize action on a toolbar.
 * From the project's root:
 * mvn -B -q compile exec:exec -Dexec.executable=java -Dexec.args="-cp %classpath examples/CssEditorExample.java examples/sample.css"
 */
public class CssEditorExample {

    public static void main(final String[] args) throws Exception {

        final String text = new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8");
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                ObjectContentEditor editor = new ObjectContentEditor(new CssTwoLevelSemanticTokenizer(), text);
                JToolBar toolBar = new JToolBar();
                toolBar.add(editor.getCustomizeAction());
                JFrame frame = new JFrame(args[0]);
                frame.add(toolBar, BorderLayout.NORTH);
                frame.add(editor.getPane(), BorderLayout.CENTER);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.setSize(720, 480);
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }
}
