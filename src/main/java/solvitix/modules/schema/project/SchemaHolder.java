/*
 * Holds one schema of the project and tracks its state: CLOSED to LOADING to READY or FAILED,
 * READY to DIRTY on any element or property change, back to READY after a store, and to CLOSED on
 * close. Loading runs on a new thread that fetches the file's text through the session, parses it
 * into a fresh DefaultSchema and then, under the holder's monitor, publishes it and wakes any
 * caller waiting in ensureIsReadyOrDirty. The schemaOpened event or the error message follows
 * later on the Swing event thread. The holder listens to its schema and to each element's
 * properties, and title changes are announced through project.changes.
 */
package solvitix.modules.schema.project;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import solvitix.util.Language;

import palio.application.util.Messages;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;

import torn.omea.framework.errors.OmeaException;
import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.SchemaException;
import torn.schema.SchemaLoadingException;
import torn.schema.event.PropertiesEvent;
import torn.schema.event.PropertiesListener;
import torn.schema.event.SchemaListener;
import torn.schema.util.DefaultSchema;
import torn.schema.util.InteractionMode;

/**
 * One schema of the project: a local one, or a server file loaded when it is opened.
 */
public class SchemaHolder implements SchemaListener, PropertiesListener {
    public enum SchemaState {
        /** Not loaded. */
        CLOSED,
        /**
         * A background thread is fetching and parsing; startLoading starts no second one while in
         * this state.
         */
        LOADING,
        /** Loaded and unchanged since. */
        READY,
        /** Changed since it was loaded. */
        DIRTY,
        /** Loading failed. */
        FAILED
    }

    /**
     * Shared by all holders; each new holder takes the next value, so the first identifier is
     * "schema1", the second "schema2".
     */
    private static int count = 0;

    private final DefaultSchemaProject project;
    private DatabaseSchemaFile dbFile;
    private String title;
    private final String identifier = "schema" + ++count;
    private SchemaState state = SchemaState.CLOSED;
    private DefaultSchema schema;
    private SchemaLoadingException error;

    /** An empty local schema. */
    SchemaHolder(DefaultSchemaProject project, String title) {
        this.project = project;
        this.dbFile = null;
        this.title = title;
        // A local holder is READY at once and has no server file, so startLoading returns without
        // loading it.
        open(new DefaultSchema(project));
    }

    /** A server file, not loaded yet. */
    SchemaHolder(DefaultSchemaProject project, DatabaseSchemaFile dbFile) {
        this.project = project;
        this.dbFile = dbFile;
        // For example, code "crm" and version "2" give the title "crm 2".
        this.title = dbFile.getCode() + " " + dbFile.getVersion();
    }

    /** The server file, or null for a local schema. */
    public synchronized DatabaseSchemaFile getDbFile() {
        return dbFile;
    }

    /** The schema, or null while it is not loaded. */
    public synchronized Schema getSchema() {
        return schema;
    }

    public String getIdentifier() {
        return identifier;
    }

    public synchronized boolean isStateOneOf(SchemaState... states) {
        return Arrays.asList(states).contains(state);
    }

    public synchronized String toString() {
        // The " *" marker shows only while the schema has changes since it was loaded or stored.
        return isStateOneOf(SchemaState.DIRTY) ? title + " *" : title;
    }

    /** Returns the schema; loads it first when needed and waits while it is loading. */
    public synchronized Schema ensureIsReadyOrDirty() throws SchemaLoadingException, InterruptedException {
        // startLoading does nothing while a load already runs, so the waiter joins it; wait
        // releases the monitor until load or close calls notifyAll. If close ends the load, schema
        // is still null and the loop starts a new load. A previous FAILED state also starts a
        // retry before the new error is thrown.
        while (schema == null) {
            startLoading(false);
            while (state == SchemaState.LOADING) {
                wait();
            }
            if (state == SchemaState.FAILED) {
                throw error;
            }
        }
        return schema;
    }

    /** Loads the schema in the background unless it is loaded or loading; report: a failure is shown to the user. */
    synchronized void startLoading(final boolean report) {
        // Only CLOSED or FAILED start a load; READY, DIRTY and LOADING return unchanged.
        if (!isStateOneOf(SchemaState.CLOSED, SchemaState.FAILED)) {
            return;
        }
        // Set before the thread starts, so a concurrent call already sees LOADING and returns.
        state = SchemaState.LOADING;
        new Thread("Loading " + title) {
            public void run() {
                load(report);
            }
        }.start();
    }

    private void load(final boolean report) {
        // Fetching and parsing run without the monitor, so getters and waiters are not held up;
        // every exception becomes a SchemaLoadingException carrying the title.
        final DefaultSchema loaded = new DefaultSchema(project);
        SchemaLoadingException failure = null;
        try {
            loaded.load(new ByteArrayInputStream(fetch().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            failure = e instanceof SchemaLoadingException ? (SchemaLoadingException) e : new SchemaLoadingException(title, e);
        }
        synchronized (this) {
            // A close during the load set CLOSED; the result is dropped and no event or message
            // follows.
            if (state != SchemaState.LOADING) {
                return; // closed meanwhile
            }
            error = failure;
            if (failure == null) {
                open(loaded);
            } else {
                state = SchemaState.FAILED;
            }
            // Wakes the callers waiting in ensureIsReadyOrDirty, whether the load worked or
            // failed.
            notifyAll();
        }
        final SchemaLoadingException reported = failure;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Checked again on the event thread: schemaOpened fires only if this schema is
                // still the loaded one. A failure is shown only when report is true, as from
                // startOpening; ensureIsReadyOrDirty passes false and throws the error itself.
                if (getSchema() == loaded) {
                    project.fireSchemaOpened(loaded);
                } else if (report && reported != null) {
                    Messages.showErrorMessage(Language.getText("schema.error.cannot-load-schema", title), reported);
                }
            }
        });
    }

    /** The stored content of the server file. */
    private String fetch() throws OmeaException {
        return project.getContext().getSession().schemaFetch(getDbFile());
    }

    /** Stores the loaded schema on the server as the file code, version; the holder then stands for that file. */
    public void store(String code, String version) throws SchemaException, OmeaException {
        DefaultSchema stored = (DefaultSchema) getSchema();
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // The loaded schema is saved to bytes and sent as UTF-8 text, the same encoding load reads
        // it with.
        stored.save(content);
        DatabaseSchemaFile file = project.getContext().getSession().schemaStore(code, version, new String(content.toByteArray(), StandardCharsets.UTF_8));
        synchronized (this) {
            // From now on the holder stands for the stored file, so a local schema gains a server
            // file and close no longer removes it from the project.
            dbFile = file;
            title = file.getCode() + " " + file.getVersion();
            // Only the schema that was stored becomes READY; if it was closed or replaced
            // meanwhile, the state is left alone.
            if (schema == stored) {
                state = SchemaState.READY;
            }
        }
        project.changes.objectChanged(this);
        project.fireSchemaStored(stored);
    }

    /**
     * Called with the monitor held, from the local constructor or inside load. Properties
     * listeners are added for the elements present now; elementAdded adds them for later ones.
     */
    private void open(DefaultSchema loaded) {
        schema = loaded;
        state = SchemaState.READY;
        loaded.addSchemaListener(this);
        for (Element element : loaded.getElements()) {
            element.getProperties().addPropertiesListener(this);
        }
    }

    void close() {
        Schema closed;
        synchronized (this) {
            // The schema is taken and cleared under the monitor, while listener removal and the
            // schemaClosed event run outside it.
            closed = schema;
            schema = null;
            state = SchemaState.CLOSED;
            // Wakes waiters so ensureIsReadyOrDirty re-checks and starts loading again.
            notifyAll();
        }
        project.changes.objectChanged(this);
        if (closed != null) {
            closed.removeSchemaListener(this);
            for (Element element : closed.getElements()) {
                element.getProperties().removePropertiesListener(this);
            }
            project.fireSchemaClosed(closed);
        }
    }

    private void changed() {
        synchronized (this) {
            // Only READY turns DIRTY, so the title notice is sent once per change run, and changes
            // while loading or after close are ignored.
            if (state != SchemaState.READY) {
                return;
            }
            state = SchemaState.DIRTY;
        }
        project.changes.objectChanged(this);
    }

    /**
     * Listeners follow the element set, so property changes of added elements also mark the schema
     * dirty.
     */
    public void elementAdded(Schema schema, Element element) {
        element.getProperties().addPropertiesListener(this);
        changed();
    }

    public void elementRemoved(Schema schema, Element element) {
        element.getProperties().removePropertiesListener(this);
        changed();
    }

    public void focusChanged(Schema schema) {
    }

    public void selectionChanged(Schema schema, Element element) {
    }

    public void interactionModeChanged(Schema schema, InteractionMode oldMode, InteractionMode newMode) {
    }

    public void propertyChanged(PropertiesEvent e) {
        changed();
    }

    public void propertyAdded(PropertiesEvent e) {
        changed();
    }

    public void propertyRemoved(PropertiesEvent e) {
        changed();
    }

    public void propertiesChanged(PropertiesEvent e) {
        changed();
    }
}
