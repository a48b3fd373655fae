/*
 * Carries the state handed from one build step to the next: the current file, the tree root and
 * its format, output streams and any abort reason. Readers and converters update root and format
 * together, and getFile rewrites the file name to match the current format.
 */
package czg.leveltools;

import java.io.File;
import java.io.PrintStream;

public class BuildContext {
	private File file;
	private Node root;
	private MapFormat format;

	public final PrintStream out, err;

	private Exception abortedReason;

	public BuildContext(File file, PrintStream out, PrintStream err) {
		this.file = file;
		this.out = out;
		this.err = err;
	}

	public MapFormat getFormat() {
		return format;
	}

	public void setFormat(MapFormat format) {
		this.format = format;
	}

	public Node getRoot() {
		return root;
	}

	public void setRoot(Node root) {
		this.root = root;
	}

	public File getFile() {
		// With no format set yet, the file is returned as it was given.
		if (format != null) {
			updateFileExtension();
		}
		return file;
	}

	public File getFileWithExtension(String ext) {
		String fullPath = file.getAbsolutePath();
		int lastDot = fullPath.lastIndexOf('.');
		int lastPS = fullPath.lastIndexOf(File.separatorChar);

		// A dot counts as an extension only if it follows the last separator, so /a.b/c becomes
		// /a.b/c.ext rather than /a.ext.
		if (lastDot > lastPS) {
			fullPath = fullPath.substring(0, lastDot);
		}

		fullPath += ("." + ext);
		return new File(fullPath);
	}

	public void abortBuild(Exception ex) {
		abortedReason = ex;
	}

	boolean aborted() {
		if (abortedReason != null)
			return true;
		else
			return false;
	}

	Exception getAbortedReason() {
		return abortedReason;
	}

	public void setFile(File file) {
		this.file = file;
	}

	private void updateFileExtension() {
		String ext = "." + format.getFileExtension();
		if (!file.getName().endsWith(ext)) {
			String fullPath = file.getAbsolutePath();
			int lastDot = fullPath.lastIndexOf('.');
			int lastPS = fullPath.lastIndexOf(File.separatorChar);

			if (lastDot > lastPS) {
				fullPath = fullPath.substring(0, lastDot);
			}

			fullPath += ext;
			file = new File(fullPath);
		}
	}
}
