/*
 * Checks the schema project inside a session frame, on a server with empty settings that is never
 * logged on. The GUI test draws tables and a relation with synthetic mouse events and checks that
 * the element navigator and the diagram selection follow each other. It exports to XML and GIF
 * through the file chooser, shows that an invalid diagram is refused, and then closes the schema.
 * A second test uses the project's holder list and holder states directly, with no frame. A third
 * checks that a meta generator stays alive after a table is removed and added again. Swing work
 * runs through edt on the event thread, and the recorder listener appends "opened" and "closed" to
 * events so their order can be asserted.
 */
package solvitix.modules.schema.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import solvitix.main.MainFrame;
import solvitix.modules.schema.SchemaManager;
import solvitix.modules.schema.gui.JActionIcon;
import solvitix.modules.schema.lib.basic.BasicLibrary;
import solvitix.modules.schema.lib.erd.ERDLibrary;
import solvitix.modules.schema.lib.erd.StdTable;
import solvitix.modules.schema.lib.erd.meta.DatabaseMetaGenerator;
import solvitix.modules.schema.lib.erd.meta.MetaGenerationDirector;
import solvitix.modules.schema.main.SchemaMainPane;
import solvitix.project.Session;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;
import pl.com.torn.jpalio.server.PalioServer;

import torn.schema.Element;
import torn.schema.LibraryAccessException;
import torn.schema.Schema;
import torn.schema.SchemaLoadingException;
import torn.schema.util.DefaultSchema;
import torn.util.search.IncrementalSearchPanel;

public class SchemaProjectTest {
    /**
     * The server gets no settings and the session is never logged on here, so anything that must
     * load from the server fails.
     */
    private final Session session = new Session(new PalioServer("local", new Properties()), "admin", "admin");
    private final List<String> events = new ArrayList<String>();
    /**
     * Set inside event-thread callables and read by later ones, so they are kept as fields rather
     * than locals.
     */
    private StdTable person;
    private Element country;
    private final ProjectListener recorder = new ProjectListener() {
        public void schemaOpened(Schema schema) {
            events.add("opened");
        }

        public void schemaClosed(Schema schema) {
            events.add("closed");
        }

        public void schemaStored(Schema schema) {
        }
    };

    private static <T> T edt(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<T>(job);
        SwingUtilities.invokeLater(task);
        return task.get();
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(Component root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Matches on tooltip only and returns null when nothing matches, so a missing tool shows up as
     * a NullPointerException at its doClick.
     */
    private static AbstractButton tool(Component root, final String tip) {
        if (root instanceof AbstractButton && tip.equals(((AbstractButton) root).getToolTipText())) return (AbstractButton) root;
        for (Component child : root instanceof Container ? ((Container) root).getComponents() : new Component[0]) {
            AbstractButton found = tool(child, tip);
            if (found != null) return found;
        }
        return null;
    }

    /** Waits for a shown dialog holding a component of the type. */
    private static <T> T dialog(final Class<T> type) throws Exception {
        // Polls up to 100 times, 50 ms apart, about 5 seconds in all, and then fails with the
        // type's name. The sleep sits in the loop update, so it runs after each poll that finds
        // nothing.
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            T found = edt(new Callable<T>() {
                public T call() throws Exception {
                    for (Window window : Window.getWindows()) {
                        // The first shown window in getWindows order that holds the type wins, and
                        // its first match is returned.
                        if (window.isShowing() && find(window, type) != null) return find(window, type);
                    }
                    return null;
                }
            });
            if (found != null) return found;
        }
        throw new AssertionError("no dialog with " + type.getSimpleName());
    }

    /** Runs Export > XML (or GIF) into the file; returns the message shown at the end, and closes it. */
    private static String export(final SchemaMainPane pane, final boolean xml, final File file) throws Exception {
        // Queued rather than run through edt, because the export opens a modal chooser and then a
        // modal message, which would block the event-thread task.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (xml) pane.genericDatabaseXML();
                else pane.exportToGIF();
            }
        });
        final JFileChooser chooser = dialog(JFileChooser.class);
        edt(new Callable<Void>() {
            public Void call() throws Exception {
                chooser.setSelectedFile(file);
                // approveSelection closes the chooser as OK would, with the file set just before.
                chooser.approveSelection();
                return null;
            }
        });
        final JOptionPane message = dialog(JOptionPane.class);
        edt(new Callable<Void>() {
            public Void call() throws Exception {
                // The message's window is disposed directly instead of pressing a button on it.
                SwingUtilities.getWindowAncestor(message).dispose();
                return null;
            }
        });
        // once the export has ended
        return edt(new Callable<String>() {
            public String call() throws Exception {
                return String.valueOf(message.getMessage());
            }
        });
    }

    /**
     * Clicking the tool button sets the active template. A press and release at the same point
     * places an element; different points drag a connection between the elements under them. The
     * result is whatever the schema made active, which is the new element.
     */
    private static Element place(DefaultSchema schema, AbstractButton template, int x, int y, int toX, int toY) {
        template.doClick();
        schema.dispatchEvent(new MouseEvent(schema, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
        schema.dispatchEvent(new MouseEvent(schema, MouseEvent.MOUSE_RELEASED, 0, 0, toX, toY, 1, false, MouseEvent.BUTTON1));
        return schema.getActiveElement();
    }

    @Test(timeout = 30000)
    public void schemaModuleInTheSessionFrame() throws Exception {
        final MainFrame frame = edt(new Callable<MainFrame>() {
            public MainFrame call() throws Exception {
                return new MainFrame(session);
            }
        });
        // The frame is fully built by now. Nothing is visible until the next event-thread task
        // shows it.
        final SchemaMainPane pane = find(frame, SchemaMainPane.class);
        final JList list = edt(new Callable<JList>() {
            public JList call() throws Exception {
                frame.setVisible(true);
                assertEquals("Export", frame.getJMenuBar().getMenu(0).getText());
                tool(pane.schemaSelector.getPane(), "New schema").doClick();
                return (JList) pane.elementNavigator.getControl();
            }
        });
        final SchemaHolder holder = (SchemaHolder) pane.schemaSelector.getSelectedItem();
        final DefaultSchema schema = (DefaultSchema) holder.getSchema();
        ((DefaultSchemaProject) schema.getProject()).addProjectListener(recorder);
        edt(new Callable<Void>() {
            public Void call() throws Exception {
                assertEquals("New schema 1", holder.toString());
                person = (StdTable) place(schema, tool(frame, "Table"), 10, 10, 10, 10);
                person.setName("Person");
                country = place(schema, tool(frame, "Virtual table"), 300, 10, 300, 10);
                country.getProperties().setValue("name", "Country");
                // The relation is dragged from a point inside Person (12,12) to a point inside
                // Country (302,12).
                place(schema, tool(frame, "Relation"), 12, 12, 302, 12);
                assertTrue(holder.isStateOneOf(SchemaHolder.SchemaState.DIRTY));
                assertEquals("New schema 1 *", holder.toString());
                // the navigator lists the tables by name; its selection and the diagram's follow each other
                assertEquals(2, list.getModel().getSize());
                // Country sorts before Person, so it is first.
                assertSame(country, list.getModel().getElementAt(0));
                // Typing "pers" in the navigator's search field selects Person, and the diagram's
                // active element follows.
                find(find(pane, IncrementalSearchPanel.class), JTextField.class).setText("pers");
                assertSame(person, schema.getActiveElement());
                schema.activateElement(country);
                assertSame(country, list.getSelectedValue());
                // a renamed table moves to its place in the navigator and keeps its selection
                country.getProperties().setValue("name", "Region");
                // "Region" sorts after "Person", so it moves to index 1; renamed back to
                // "Country", it returns to index 0.
                assertSame(country, list.getModel().getElementAt(1));
                assertSame(country, list.getSelectedValue());
                country.getProperties().setValue("name", "Country");
                assertSame(country, list.getModel().getElementAt(0));
                assertSame(country, list.getSelectedValue());
                return null;
            }
        });

        // Both files are created empty and removed when the JVM exits.
        File xml = File.createTempFile("schema", ".xml"), gif = File.createTempFile("schema", ".gif");
        xml.deleteOnExit();
        gif.deleteOnExit();
        assertTrue(export(pane, true, xml).startsWith("Export to XML"));
        String text = new String(Files.readAllBytes(xml.toPath()), "ISO-8859-2");
        // Person is written as a real table, and Country appears as a foreign key's target through
        // the relation.
        assertTrue(text, text.contains("<table name=\"Person\" virtual=\"N\">") && text.contains("tableName=\"Country\""));
        assertTrue(export(pane, false, gif).startsWith("Export to GIF"));
        // The GIF's width equals the schema component's width.
        assertEquals(schema.getWidth(), ImageIO.read(gif).getWidth());

        // an invalid diagram exports nothing and shows the validator's message, the culprit selected
        edt(new Callable<Void>() {
            public Void call() throws Exception {
                person.setName("");
                return null;
            }
        });
        // A path that does not exist yet, so the assertion below can show that the failed export
        // created nothing.
        File bad = new File(xml.getPath() + ".bad.xml");
        assertEquals("A table has no name.", export(pane, true, bad));
        assertFalse(bad.exists());
        assertSame(person, list.getSelectedValue());

        Thread.sleep(200);
        edt(new Callable<Void>() {
            public Void call() throws Exception {
                // clearing the diagram's selection clears the navigator's
                pane.schemaEditor.setSelectedItem(null);
                assertNull(list.getSelectedValue());
                // Removing Country leaves Person as the navigator's only entry.
                schema.removeElement(country);
                assertEquals(1, list.getModel().getSize());
                JActionIcon close = find(pane.schemaEditor.getPane(), JActionIcon.class);
                // The close icon is clicked with a synthetic MOUSE_CLICKED event.
                close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
                assertEquals(Arrays.asList("closed"), events);
                // After closing, nothing is selected, the holder has dropped its schema, the
                // selector list is empty and the editor's first child is hidden.
                assertNull(pane.schemaSelector.getSelectedItem());
                assertNull(holder.getSchema());
                assertEquals(0, ((JList) pane.schemaSelector.getControl()).getModel().getSize());
                assertFalse(pane.schemaEditor.getPane().getComponent(0).isVisible());
                frame.dispose();
                return null;
            }
        });
    }

    @Test
    public void holdersOfTheProject() throws Exception {
        edt(new Callable<Void>() {
            public Void call() throws Exception {
                // A fresh project from a new manager for the same session.
                DefaultSchemaProject project = new SchemaManager(session).getProject();
                project.addProjectListener(recorder);
                try {
                    // The id "erd" is already taken in a new project, so opening another library
                    // under it must throw LibraryAccessException.
                    project.openLibrary("erd", BasicLibrary.getInstance());
                    fail("a library id opened twice");
                } catch (LibraryAccessException e) {
                }
                // a server file is listed unloaded; the list is a snapshot, so it may grow while iterated
                project.addDBFile(new DatabaseSchemaFile(7L, "shop", "1.0", new Date()));
                // With one holder listed when the loop starts, the body runs once and adds shop
                // 1.1. Adding during iteration must not throw.
                for (SchemaHolder holder : project.getSchemas().getObjects()) {
                    project.addDBFile(new DatabaseSchemaFile(8L, "shop", "1.1", new Date()));
                }
                List<SchemaHolder> holders = new ArrayList<SchemaHolder>(project.getSchemas().getObjects());
                // Holders are listed in the order their files were added.
                SchemaHolder shop = holders.get(0), next = holders.get(1);
                assertEquals("shop 1.0", shop.toString());
                assertNull(shop.getSchema());
                assertTrue(shop.isStateOneOf(SchemaHolder.SchemaState.CLOSED));
                // The two holders share the name "shop" but still get different identifiers.
                assertFalse(shop.getIdentifier().equals(next.getIdentifier()));
                try {
                    // Loading needs the server and the session was never logged on, so this throws
                    // and leaves the holder FAILED.
                    shop.ensureIsReadyOrDirty();
                    fail("loaded with no server");
                } catch (SchemaLoadingException e) {
                    assertTrue(shop.isStateOneOf(SchemaHolder.SchemaState.FAILED));
                }
                // dispose removes shop from the list. close on the never-loaded next leaves it
                // listed.
                project.dispose(shop);
                project.close(next);
                assertEquals(Arrays.asList(next), new ArrayList<SchemaHolder>(project.getSchemas().getObjects()));

                SchemaHolder local = project.newSchema();
                assertTrue(local.isStateOneOf(SchemaHolder.SchemaState.READY));
                // A new local schema is READY straight away, so ensureIsReadyOrDirty returns its
                // schema without loading.
                assertSame(local.getSchema(), local.ensureIsReadyOrDirty());
                project.close(local);
                // Only the local schema fires events. Closing or disposing the never-loaded server
                // holders adds none, and closing local also removes it from the list.
                assertEquals(Arrays.asList("opened", "closed"), events);
                assertEquals(Arrays.asList(next), new ArrayList<SchemaHolder>(project.getSchemas().getObjects()));
                return null;
            }
        });
    }

    @Test(timeout = 10000)
    public void metaGeneratorOutlivesATableDroppedAndAddedAgain() throws Exception {
        final DatabaseMetaGenerator generator = edt(new Callable<DatabaseMetaGenerator>() {
            public DatabaseMetaGenerator call() throws Exception {
                DefaultSchemaProject project = new SchemaManager(session).getProject();
                // The director is created only for its effect of tying the generator to the
                // project; its reference is not kept.
                DatabaseMetaGenerator generator = new DatabaseMetaGenerator(project);
                new MetaGenerationDirector(project, generator);
                // The table is created in a new schema, named, and then added to that schema.
                person = (StdTable) ERDLibrary.getInstance().createElement("StdTable", project.newSchema().getSchema());
                person.setName("Person");
                person.getSchema().addElement(person);
                return generator;
            }
        });
        Thread.sleep(200);
        edt(new Callable<Void>() {
            public Void call() throws Exception {
                // The same element is removed and added back within one event-thread task.
                person.getSchema().removeElement(person);
                person.getSchema().addElement(person);
                return null;
            }
        });
        Thread.sleep(200);
        assertTrue(generator.isAlive());
    }
}
