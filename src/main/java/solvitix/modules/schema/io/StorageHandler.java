/*
 * Exports the project's selected schema to a user-chosen file, either as a GIF picture of the
 * diagram or as an XML document. One JFileChooser is kept in a static field and reused, and the
 * last export directory is remembered per extension in the project's "export" preferences node. On
 * failure an error is shown and the written file is deleted; on success an info message is shown.
 */
package solvitix.modules.schema.io;

import java.awt.Graphics;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;

import solvitix.main.MainFrame;
import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.sql.GenericDatabaseBuilder;

import palio.application.util.Messages;

import ranab.img.gif.GifImage;

import torn.schema.util.DefaultSchema;

public class StorageHandler {
	public static enum StorageType {
		GIF,
		XML
	}

	private static JFileChooser destinationChooser = null;

	public static void executeStorageTask(DefaultSchemaProject project, StorageType storageType, final String title,
			final String extension, final String fileDescription) {
		// The selected schema must be a DefaultSchema, or this cast throws.
		DefaultSchema schema = (DefaultSchema) project.getSelectedSchema();

		if (destinationChooser == null) {
			destinationChooser = new JFileChooser();
		}
		destinationChooser.setCurrentDirectory(new File(project.prefs.node("export").get(extension, "")));
		FileChooserFilter filter = new FileChooserFilter(extension, fileDescription + " (*." + extension + ')');
		destinationChooser.resetChoosableFileFilters();
		destinationChooser.addChoosableFileFilter(filter);
		// Pre-fills the name box with a "*.ext" pattern in the remembered directory.
		destinationChooser.setSelectedFile(new File(destinationChooser.getCurrentDirectory(), "*." + extension));
		destinationChooser.setDialogTitle(title);

		if (destinationChooser.showSaveDialog(MainFrame.getTopmostFrame()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// The directory is saved as soon as the user approves, even if the write later fails.
		project.prefs.node("export").put(extension, destinationChooser.getCurrentDirectory().getAbsolutePath());
		final File destinationFile = filter.extend(destinationChooser.getSelectedFile());
		boolean result = false;
		try {
			FileOutputStream fos = new FileOutputStream(destinationFile);
			try {
				switch (storageType) {
				case GIF:
					// The diagram is painted into an image of exactly the schema's width and
					// height, then encoded into the stream.
					GifImage image = new GifImage(schema.getWidth(), schema.getHeight());
					Graphics g = image.getGraphics();
					schema.print(g);
					g.dispose();
					image.encode(fos);
					break;
				case XML:
					DocumentManager.storeDocument(GenericDatabaseBuilder.createDocument(schema), fos,
							"http://spiral.torn.com.pl/dtd/GenericDatabase.dtd");
				}
				result = true;
			} catch (Exception ex) {
				Messages.showErrorMessage(ex);
			}
			fos.close();
		} catch (java.io.IOException ex) {
			Messages.showErrorMessage(ex);
			result = false;
		}
		if (result) {
			Messages.showInfoMessage(MainFrame.getTopmostFrame(), title + " zako\u0144czone sukcesem!");
		} else {
			destinationFile.delete();
		}
	}
}
