package solvitix.modules.schema.project;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;

import solvitix.modules.schema.SchemaManager;
import solvitix.modules.schema.lib.erd.meta.DatabaseMetaGenerator;
import solvitix.modules.schema.lib.erd.meta.MetaGenerationDirector;
import solvitix.util.Language;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;

import torn.omea.gui.models.ObjectChangesSupport;
import torn.omea.gui.models.Spaces;
import torn.omea.gui.models.sets.StaticSetModel;
import torn.schema.Element;
import torn.schema.LibraryAccessException;
import torn.schema.Project;
import torn.schema.Schema;
import torn.schema.SymbolLibrary;
import torn.schema.Template;

/**
 * The schema module's schemas, its symbol libraries and the template the diagrams place next.
 */
public class DefaultSchemaProject implements Project {
    /** The module's settings (e.g. node "export": the last directory per file extension). */
    public final Preferences prefs = Preferences.userNodeForPackage(DefaultSchemaProject.class);

    /** Tells the schema list that a holder's title changed. */
    public final ObjectChangesSupport changes = new ObjectChangesSupport(Spaces.javaClass(SchemaHolder.class));

    private final SchemaManager context;
    private final StaticSetModel<SchemaHolder> schemas = new StaticSetModel<SchemaHolder>(Spaces.javaClass(SchemaHolder.class));
    private final Map<String, SymbolLibrary> libraries = new LinkedHashMap<String, SymbolLibrary>();
    private final List<ProjectListener> listeners = new CopyOnWriteArrayList<ProjectListener>();
    private Template activeTemplate;
    private int newSchemas;

    public DefaultSchemaProject(SchemaManager context) {
        this.context = context;
        new MetaGenerationDirector(this, new DatabaseMetaGenerator(this));
    }

    public SchemaManager getContext() {
        return context;
    }

    public StaticSetModel<SchemaHolder> getSchemas() {
        return schemas;
    }

    public Schema getSelectedSchema() {
        return context.getSelectedSchema();
    }

    public void selectElement(Element element) {
        context.selectElement(element);
    }

    public void openLibrary(String id, SymbolLibrary library) throws LibraryAccessException {
        if (libraries.containsKey(id)) {
            throw new LibraryAccessException(Language.getText("schema.error.library-already-open", id));
        }
        libraries.put(id, library);
    }

    public Iterable<SymbolLibrary> getLibraries() {
        return libraries.values();
    }

    public Template getActiveTemplate() {
        return activeTemplate;
    }

    public void setActiveTemplate(Template template) {
        activeTemplate = template;
    }

    public void addProjectListener(ProjectListener listener) {
        listeners.add(listener);
    }

    /** Adds an empty local schema (one with no server file). */
    public SchemaHolder newSchema() {
        SchemaHolder holder = new SchemaHolder(this, Language.getText("schema.new-schema.title", ++newSchemas));
        schemas.addObject(holder);
        fireSchemaOpened(holder.getSchema());
        return holder;
    }

    /** Adds the server file; it is loaded when it is opened. */
    public void addDBFile(DatabaseSchemaFile file) {
        schemas.addObject(new SchemaHolder(this, file));
    }

    /** Starts loading the holder's schema unless it is loaded or loading. */
    public void startOpening(SchemaHolder holder) {
        holder.startLoading(true);
    }

    /** Closes the holder's schema; a local schema, which cannot be opened again, leaves the project. */
    public void close(SchemaHolder holder) {
        if (holder.getDbFile() == null) {
            schemas.removeObject(holder);
        }
        holder.close();
    }

    /** Removes the holder and closes its schema. */
    public void dispose(SchemaHolder holder) {
        schemas.removeObject(holder);
        holder.close();
    }

    void fireSchemaOpened(Schema schema) {
        for (ProjectListener listener : listeners) {
            listener.schemaOpened(schema);
        }
    }

    void fireSchemaClosed(Schema schema) {
        for (ProjectListener listener : listeners) {
            listener.schemaClosed(schema);
        }
    }

    void fireSchemaStored(Schema schema) {
        for (ProjectListener listener : listeners) {
            listener.schemaStored(schema);
        }
    }
}
