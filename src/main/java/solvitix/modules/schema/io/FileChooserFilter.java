/*
 * File chooser filter that shows directories and files with one extension, ignoring case, and can
 * append that extension to a chosen path.
 */
package solvitix.modules.schema.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileChooserFilter extends FileFilter {

	private final String extension;

	private final String description;

	public FileChooserFilter(final String extension, final String description) {
		this.extension = extension;
		this.description = description;
	}

	@Override
	public final boolean accept(final java.io.File f) {
		if (f.isDirectory()) {
			return true;
		}
		final String name = f.getName();
		final int dot = name.lastIndexOf('.');
		// dot > 0 rejects names like ".xml" and the length test rejects a trailing dot;
		// "Schema.XML" passes for "xml".
		return dot > 0 && dot < name.length() - 1 && name.substring(dot + 1).equalsIgnoreCase(extension);
	}

	@Override
	public final String getDescription() {
		return description;
	}

	public final File extend(final File file) {
		final String path = file.getPath();
		final int i = path.lastIndexOf('.');
		// The extension is appended when there is no dot or the last dot lies at least seven
		// characters before the end; for example, "out" becomes "out.xml", while "out.gif" (dot at
		// 3 of 7) is kept.
		if (i == -1 || i <= path.length() - 7) {
			return new File(path + '.' + extension);
		}
		return file;
	}
}
