package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import cn.norvavio.base.log.Log;

/** The file an embedded media node stands for: written out whole on save. */
public final class DocumentPackage {
	private final String path;

	public DocumentPackage(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/** Copies the file to os, which stays open; a missing or unreadable file is logged. */
	public void save(OutputStream os) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) os.write(buf, 0, n);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("DocumentPackage", "cannot write " + path + ": " + e);
		}
	}
}
