package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageProperties;

/**
 * The session's save: writes the presentation the document was read from under a path, with the
 * author and title in its core properties (POI's package layer). The session's node trees are not
 * read from the file (the package loader only opens and counts it), so no edited part is written
 * back.
 */
public final class SaveOperation {
	private final PresentationDocument document;

	public SaveOperation(PresentationDocument document) {
		this.document = document;
	}

	/** False when there is no file to save from, or it can't be read or written. */
	public boolean save(String path, String author, String title) {
		String source = document.getFilePath();
		if (source == null || path == null) return false;
		try {
			// Read into memory, so the source file is left as it is.
			InputStream in = new FileInputStream(source);
			OPCPackage pkg;
			try {
				pkg = OPCPackage.open(in);
			} finally {
				in.close();
			}
			try {
				PackageProperties props = pkg.getPackageProperties();
				if (author != null) props.setCreatorProperty(author);
				if (title != null) props.setTitleProperty(title);
				OutputStream out = new FileOutputStream(path);
				try {
					pkg.save(out);
				} finally {
					out.close();
				}
			} finally {
				pkg.revert();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
