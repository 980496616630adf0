/*
 * A refresh action that fetches the database's schema file list on the loader thread, then
 * reconciles the project's open schemas with it on the event thread. Schemas with unsaved changes
 * are never touched. Open schemas whose file is gone are disposed, and those whose file was
 * recreated are disposed and re-added. Files not yet open are added. Example: open A(created t1)
 * and B, server returns A(t2) and C, so A is disposed and re-added, B is disposed, and C is added.
 */
package solvitix.modules.schema.main;

import java.util.Collection;
import java.util.LinkedList;

import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.project.SchemaHolder;

import palio.application.util.CommonsLanguage;

import pl.com.torn.jpalio.portal.schema.DatabaseSchemaFile;

import torn.omea.framework.errors.OmeaException;

public class LoadDatabaseFilesAction extends AbstractTransferAction<Collection<DatabaseSchemaFile>> {

  private final DefaultSchemaProject project;

  public LoadDatabaseFilesAction(DefaultSchemaProject project) {
    super(CommonsLanguage.getText("generics.refresh"), null);
    this.project = project;
  }

  @Override
  public Collection<DatabaseSchemaFile> readAsynchronous() throws OmeaException {
    Collection<DatabaseSchemaFile> files = project.getContext().getSession().schemaGet();

    // An empty list maps to null, which skips handleSynchronous, so no open schema is disposed
    // when the database returns no files.
    return files.isEmpty() ? null : files;

  }

  @Override
  public void handleSynchronous(Collection<DatabaseSchemaFile> newFiles) {
    // Disposal is deferred until after the loop so the project's schema set is not changed while
    // it is iterated.
    Collection<SchemaHolder> schemasToDispose = new LinkedList<SchemaHolder>();

    for (SchemaHolder schemaHolder : project.getSchemas().getObjects()) {
      if (schemaHolder.isStateOneOf(SchemaHolder.SchemaState.DIRTY))
        continue;

      DatabaseSchemaFile currentFile = schemaHolder.getDbFile();

      if (currentFile == null)
        continue;

      DatabaseSchemaFile newFile = null;

      for (DatabaseSchemaFile file : newFiles) {
        if (file.getId().equals(currentFile.getId())) {
          newFile = file;

          break;
        }

      }

      if (newFile != null) {
        // Same id but a different create time means the stored file was replaced, so the open copy
        // is reloaded.
        if (!newFile.getCreateTime().equals(currentFile.getCreateTime())) {
          schemasToDispose.add(schemaHolder);
          project.addDBFile(newFile);
        }

        // Removing matched files from the received collection leaves only files not yet open for
        // the final loop.
        newFiles.remove(newFile);
      }
      else {
        schemasToDispose.add(schemaHolder);
      }
    }

    for (SchemaHolder schemaHolder : schemasToDispose) {
      project.dispose(schemaHolder);
    }

    for (DatabaseSchemaFile file : newFiles) {
      project.addDBFile(file);
    }
  }
}
