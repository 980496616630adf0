package solvitix.modules.schema.project;

import torn.schema.Schema;

/**
 * Told when the project's schemas are opened (loaded), closed and stored.
 */
public interface ProjectListener {
    void schemaOpened(Schema schema);

    void schemaClosed(Schema schema);

    void schemaStored(Schema schema);
}
