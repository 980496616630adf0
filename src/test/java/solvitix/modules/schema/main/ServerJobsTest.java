/*
 * Drives the schema module's main frame against an in-memory server, checking sending, replacing,
 * refreshing, loading and script generation, and that a failing transfer can be retried. Swing
 * work runs on the event thread: edt queues it as a FutureTask and blocks for the result, until
 * polls a condition there every 50 ms, and press queues a click so that a modal dialog it opens
 * does not block the test thread. The refreshes counter is bumped by a listener on the frame's
 * Refresh action, and it sets the order of the steps: each server round trip is awaited by waiting
 * for the next count. Components are found by depth-first walks matching type, text or tooltip.
 */
package solvitix.modules.schema.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import solvitix.main.MainFrame;
import solvitix.modules.schema.GenerateScriptDialog;
import solvitix.modules.schema.ScriptExecutionDialog;
import solvitix.modules.schema.SendToServerDialog;
import solvitix.modules.schema.lib.erd.ERDLibrary;
import solvitix.modules.schema.lib.erd.StdTable;
import solvitix.modules.schema.project.SchemaHolder;
import solvitix.project.Session;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;
import pl.com.torn.jpalio.server.PalioServer;

import torn.omea.gui.models.ObjectTransferListener;
import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.models.ObjectTransferState;
import torn.schema.util.DefaultSchema;

public class ServerJobsTest {
    private final PalioServer server;
    private final Session session;
    /**
     * Counts COMPLETED states of the frame's Refresh action. The main test waits for it to reach
     * 1, then 2, 3, 4 and 5, so the end of one server round trip can be told apart from the next.
     */
    private int refreshes;

    /**
     * The settings text declares one user, admin with password admin, and one connector named
     * palio on an in-memory HSQLDB database. The session is only created here; the test logs it on
     * itself.
     */
    public ServerJobsTest() throws Exception {
        Properties settings = new Properties();
        settings.load(new StringReader("t.users=admin\nt.user.admin.password=admin\nt.connectors=palio\nt.connector.palio=jdbc:hsqldb:mem:server-jobs"));
        server = new PalioServer("t", settings);
        session = new Session(server, "admin", "admin");
    }

    /**
     * Blocks the caller until the job has run on the event dispatch thread. An exception thrown by
     * the job, including a failed assertion, comes back from get wrapped in ExecutionException and
     * so fails the test. Calling this on the event thread itself would make get wait forever.
     */
    private static <T> T edt(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<T>(job);
        SwingUtilities.invokeLater(task);
        return task.get();
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        while (!edt(condition)) Thread.sleep(50);
    }

    /**
     * Walks the tree depth-first and pre-order, so the root comes before its children and children
     * come in container order. Each match is appended to found, which is returned. A component
     * that is not a Container gets an empty child array. The unchecked cast is guarded by the
     * isInstance check.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> all(Component root, Class<? extends T> type, List<T> found) {
        if (type.isInstance(root)) found.add((T) root);
        for (Component child : root instanceof Container ? ((Container) root).getComponents() : new Component[0]) all(child, type, found);
        return found;
    }

    /**
     * Returns the first button in walk order whose text or tooltip equals text, so icon-only
     * buttons are found by their tooltip. If none matches it throws AssertionError, which fails
     * the test or the edt call around it. text must not be null.
     */
    private static AbstractButton button(Component root, String text) {
        for (AbstractButton b : all(root, AbstractButton.class, new ArrayList<AbstractButton>())) {
            if (text.equals(b.getText()) || text.equals(b.getToolTipText())) return b;
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Returns the toString of each model element in model order. The test uses these titles, such
     * as "old 1", to find an entry's index.
     */
    private static List<String> titles(JList list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getModel().getSize(); i++) titles.add(list.getModel().getElementAt(i).toString());
        return titles;
    }

    /** Presses the button later: it may open a modal dialog. */
    private static void press(final Component root, final String text) {
        // The click runs after this method returns, so the caller gets no result from it. A
        // missing button throws on the event thread, not in the test.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button(root, text).doClick();
            }
        });
    }

    /** Waits for a shown window of the type, or one holding the type's component. */
    private static Window shown(final Class<?> type) throws Exception {
        // The one-element array lets the anonymous Callable hand the found window back. It is
        // never reset, so a match from one poll stays set.
        final Window[] found = new Window[1];
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                for (Window w : Window.getWindows()) {
                    // When several shown windows match, the last one in getWindows order is kept.
                    if (w.isShowing() && (type.isInstance(w) || !all(w, type, new ArrayList<Object>()).isEmpty())) found[0] = w;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Waits for a message and answers it; returns its text. */
    private static String answer(String option) throws Exception {
        final Window message = shown(JOptionPane.class);
        String text = edt(new Callable<String>() {
            public String call() throws Exception {
                // The message is read on the event thread before the answer is pressed, while the
                // option pane is still shown.
                return String.valueOf(all(message, JOptionPane.class, new ArrayList<JOptionPane>()).get(0).getMessage());
            }
        });
        press(message, option);
        return text;
    }

    /**
     * Opens the send dialog and fills in name and version, then queues OK. It returns without
     * waiting for the server, so callers wait on refreshes or on a message.
     */
    private void send(Window frame, final String name, final String version) throws Exception {
        press(frame, "Send to server");
        final Window dialog = shown(SendToServerDialog.class);
        edt(new Callable<Void>() {
            public Void call() throws Exception {
                // Index 0 is the name field and index 1 the version field, by depth-first order
                // inside the dialog.
                List<JTextField> fields = all(dialog, JTextField.class, new ArrayList<JTextField>());
                fields.get(0).setText(name);
                // A malformed version must leave OK disabled before the real version is typed in.
                fields.get(1).setText("1.x");
                assertFalse(button(dialog, "OK").isEnabled());
                fields.get(1).setText(version);
                return null;
            }
        });
        press(dialog, "OK");
    }

    /**
     * The holder's schema must already be loaded as a DefaultSchema. The table is added to the
     * diagram first and named afterwards.
     */
    private static StdTable table(SchemaHolder holder, String name) throws Exception {
        DefaultSchema schema = (DefaultSchema) holder.getSchema();
        StdTable table = (StdTable) ERDLibrary.getInstance().createElement("StdTable", schema);
        schema.addElement(table);
        table.setName(name);
        return table;
    }

    /** Generate script for the palio connector, differential from shop 1.0 or full; returns the execution dialog. */
    private static Window generate(Window frame, final boolean fromOld) throws Exception {
        press(frame, "Generate script");
        final Window dialog = shown(GenerateScriptDialog.class);
        edt(new Callable<Void>() {
            public Void call() throws Exception {
                // The combos are taken in depth-first order: index 2 holds the old schema's name
                // and index 3 its versions, with 1.1 first.
                button(dialog, "Differential script").doClick();
                List<JComboBox> combos = all(dialog, JComboBox.class, new ArrayList<JComboBox>());
                assertEquals("shop", combos.get(2).getSelectedItem());
                assertEquals("1.1", combos.get(3).getItemAt(0));
                // a changed holder's version is not offered
                assertEquals(fromOld ? 2 : 1, combos.get(3).getItemCount());
                if (fromOld) combos.get(3).setSelectedItem("1.0");
                else button(dialog, "Full script").doClick();
                return null;
            }
        });
        press(dialog, "OK");
        // The OK press is queued, so this waits until the script execution dialog is shown and
        // returns it.
        return shown(ScriptExecutionDialog.class);
    }

    /**
     * The 60-second timeout is the only bound on every until loop in this test.
     */
    @Test(timeout = 60000)
    public void sendRefreshLoadAndGenerate() throws Exception {
        session.logon();
        // A second logon acts as another client. It stores "old" version 1 straight on the server,
        // so the frame's first refresh lists exactly one schema.
        final String other = server.logon("admin", "admin");
        server.schemaStore(other, "old", "1", "<schema/>");
        final MainFrame frame = edt(new Callable<MainFrame>() {
            public MainFrame call() throws Exception {
                MainFrame f = new MainFrame(session);
                ((ObjectTransferModel) button(f, "Refresh").getAction()).addObjectTransferListener(new ObjectTransferListener() {
                    public void transferStateChanged(ObjectTransferState state, Exception error) {
                        if (state == ObjectTransferState.COMPLETED) refreshes++;
                    }
                });
                f.setVisible(true);
                return f;
            }
        });
        // The frame is fully built here. The pane's selector list is then polled until the first
        // refresh has filled it.
        final SchemaMainPane pane = all(frame, SchemaMainPane.class, new ArrayList<SchemaMainPane>()).get(0);
        final JList list = (JList) pane.schemaSelector.getControl();
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return refreshes == 1 && list.getModel().getSize() == 1;
            }
        });

        // New schema creates a holder and selects it. The Person table gives it content to send.
        final SchemaHolder shop = edt(new Callable<SchemaHolder>() {
            public SchemaHolder call() throws Exception {
                button(frame, "New schema").doClick();
                SchemaHolder h = (SchemaHolder) pane.schemaSelector.getSelectedItem();
                table(h, "Person");
                return h;
            }
        });
        // Sending adds a server entry, which the second refresh lists, leaving two entries.
        send(frame, "shop", "1.0");
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return refreshes == 2;
            }
        });
        assertEquals(2, list.getModel().getSize());
        assertEquals("shop 1.0", shop.toString());
        assertTrue(shop.isStateOneOf(SchemaHolder.SchemaState.READY));
        DatabaseSchemaFile first = shop.getDbFile();

        // the same version again: refused, then confirmed: the same file, stored later
        send(frame, "shop", "1.0");
        // "No" returns to the send dialog, which the next line waits for and confirms again. "Yes"
        // then replaces the stored file.
        assertEquals("This version exists on the server. Replace it?", answer("No"));
        press(shown(SendToServerDialog.class), "OK");
        answer("Yes");
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return refreshes == 3;
            }
        });
        // Replacing keeps the file's id but gives it a later creation time, and the server still
        // holds two files: old 1 and shop 1.0.
        assertEquals(first.getId(), shop.getDbFile().getId());
        assertTrue(shop.getDbFile().getCreateTime().after(first.getCreateTime()));
        assertEquals(2, server.schemaGet(other).size());

        // another client replaces old 1: Refresh lists the new one in its place
        final Object old = edt(new Callable<Object>() {
            public Object call() throws Exception {
                // The entry object is captured before the other client stores old 1 again. This
                // lets the test check that the refresh put a new object in its place.
                return list.getModel().getElementAt(titles(list).indexOf("old 1"));
            }
        });
        server.schemaStore(other, "old", "1", "<schema/>");
        press(frame, "Refresh");
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return refreshes == 4;
            }
        });
        assertNotSame(old, edt(new Callable<Object>() {
            public Object call() throws Exception {
                return list.getModel().getElementAt(titles(list).indexOf("old 1"));
            }
        }));

        // a changed schema sent as 1.1; shop 1.0 comes back as the server's, loaded when it is selected
        edt(new Callable<StdTable>() {
            public StdTable call() throws Exception {
                return table(shop, "Order");
            }
        });
        // The title gains " *" once the loaded schema has been changed.
        assertEquals("shop 1.0 *", shop.toString());
        send(frame, "shop", "1.1");
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The counter and the list size are both checked, because the size shows that the
                // new 1.1 entry has arrived.
                return refreshes == 5 && list.getModel().getSize() == 3;
            }
        });
        assertEquals("[old 1, shop 1.0, shop 1.1]", edt(new Callable<String>() {
            public String call() throws Exception {
                return titles(list).toString();
            }
        }));
        edt(new Callable<Void>() {
            public Void call() throws Exception {
                // Selecting the server's shop 1.0 loads it. It holds only Person, as sent before
                // Order was added, so the element navigator lists one table.
                pane.schemaSelector.setSelectedItem(list.getModel().getElementAt(1));
                assertEquals(1, ((JList) pane.elementNavigator.getControl()).getModel().getSize());
                pane.schemaSelector.setSelectedItem(shop);
                return null;
            }
        });

        // the differential script holds only the new table; the full one then fails on it
        final Window execution = generate(frame, true);
        String script = edt(new Callable<String>() {
            public String call() throws Exception {
                return all(execution, JTextArea.class, new ArrayList<JTextArea>()).get(0).getText();
            }
        });
        // The script itself is passed as the assertion message, so a failure shows what was
        // generated.
        assertTrue(script, script.contains("CREATE TABLE \"Order\"") && !script.contains("\"Person\""));
        press(execution, "OK");
        assertEquals("The script was executed.", answer("OK"));
        // The execution dialog closes after a successful run; the test waits for that before
        // generating again.
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !execution.isShowing();
            }
        });
        edt(new Callable<StdTable>() {
            public StdTable call() throws Exception {
                // Editing shop 1.0, the entry at index 1, makes it a changed holder. The next
                // generate therefore expects only one version.
                return table((SchemaHolder) list.getModel().getElementAt(1), "Extra");
            }
        });
        Window again = generate(frame, false);
        press(again, "OK");
        String failure = answer("OK");
        // The full script creates Order again, but the differential run already created it, so the
        // server reports the clash.
        assertTrue(failure, failure.startsWith("Sending to the server failed") && failure.contains("already exists: Order"));
        // Cancelling the execution dialog returns to the still-open generator dialog, which is
        // cancelled and awaited before the frame is disposed.
        press(again, "Cancel");
        final Window generator = shown(GenerateScriptDialog.class);
        press(generator, "Cancel");
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !generator.isShowing();
            }
        });
        edt(new Callable<Void>() {
            public Void call() throws Exception {
                frame.dispose();
                return null;
            }
        });
    }

    @Test(timeout = 10000)
    public void aTransferThatThrowsFailsAndCanBeRetried() throws Exception {
        final List<ObjectTransferState> states = new ArrayList<ObjectTransferState>();
        final AbstractTransferAction<String> action = new AbstractTransferAction<String>("Refresh") {
            public String readAsynchronous() {
                throw new IllegalStateException("no list");
            }

            public void handleSynchronous(String data) {
            }
        };
        action.addObjectTransferListener(new ObjectTransferListener() {
            public void transferStateChanged(ObjectTransferState state, Exception error) {
                // Only notifications with a null error are recorded.
                if (error == null) states.add(state);
            }
        });
        for (int run = 1; run <= 2; run++) {
            final int failures = run;
            action.refresh();
            until(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // Each run records two states, ending with FAILED. After run 1 the last FAILED
                    // is at index 1, after run 2 at index 3. The action must also be enabled
                    // again, so that a second refresh can start.
                    return states.lastIndexOf(ObjectTransferState.FAILED) == 2 * failures - 1 && action.isEnabled();
                }
            });
        }
    }
}
