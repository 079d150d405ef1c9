/*
 * Sniffs the file's first bytes to pick a PptxFileHandler: a non-OLE2 file is taken as .pptx, an
 * OLE2 file without an EncryptionInfo entry as .ppt. An encrypted one is decrypted into a temp
 * .pptx that the handler reads while keeping the original path. Any exception is printed and
 * becomes null.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/** Opens the file handler of a presentation file: .ppt, .pptx, or a .pptx with an open password (POI). */
public final class FileHandlerFactory {
	private final PresentationDocument presentation;

	public FileHandlerFactory(PresentationDocument presentation) {
		this.presentation = presentation;
	}

	public FileHandler open(String path) {
		return open(path, "");
	}

	/** Null when the file can't be read or the password doesn't open it. */
	public FileHandler open(String path, String openPassword) {
		try {
			boolean ole2;
			InputStream in = new BufferedInputStream(new FileInputStream(path));
			try {
				// Buffering lets FileMagic mark and reset the stream while peeking at the header.
				ole2 = FileMagic.valueOf(in) == FileMagic.OLE2;
			} finally {
				in.close();
			}
			if (!ole2) return new PptxFileHandler(FileFormat.IMPRESS_PPTX, path, path);
			POIFSFileSystem fs = new POIFSFileSystem(new File(path), true);
			try {
				if (!fs.getRoot().hasEntry("EncryptionInfo")) return new PptxFileHandler(FileFormat.IMPRESS_PPT, path, path);
				Decryptor d = Decryptor.getInstance(new EncryptionInfo(fs));
				// A null password is refused; the empty password from open(path) passes only if
				// the file accepts it.
				if (openPassword == null || !d.verifyPassword(openPassword)) return null;
				AppPaths paths = AppPaths.getInstance();
				paths.ensureTempDirs();
				// System.nanoTime in the name keeps two opens from writing the same temp file.
				String opened = paths.getTempDir() + "opened" + System.nanoTime() + ".pptx";
				InputStream data = d.getDataStream(fs);
				OutputStream out = new FileOutputStream(opened);
				try {
					byte[] buf = new byte[40960];
					for (int n; (n = data.read(buf)) != -1;) out.write(buf, 0, n);
				} finally {
					out.close();
					data.close();
				}
				PptxFileHandler handler = new PptxFileHandler(FileFormat.IMPRESS_PPTX, path, opened);
				handler.setOpenPassword(openPassword);
				return handler;
			} finally {
				fs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
