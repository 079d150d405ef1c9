package unnamed;

import java.io.File;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/** A presentation file as the session loaded it: its path, format, slide count and encryption. */
public class Presentation2 {
	private final String path;
	private final String format;
	private final boolean encrypted;
	private final int slideCount;

	public Presentation2(String path, String format, boolean encrypted, int slideCount) {
		this.path = path;
		this.format = format;
		this.encrypted = encrypted;
		this.slideCount = slideCount;
	}

	public String getPath() {
		return path;
	}

	public int getSlideCount() {
		return slideCount;
	}

	/** Whether the file is of the given format ("pptx" or "ppt"). */
	public boolean checkFormat(String fileFormat) {
		return format.equalsIgnoreCase(fileFormat);
	}

	/** An unencrypted file opens with any password; an encrypted one only with its own. */
	public boolean verifyPassword(String pwd) {
		if (!encrypted) return true;
		try {
			POIFSFileSystem fs = new POIFSFileSystem(new File(path), true);
			try {
				return Decryptor.getInstance(new EncryptionInfo(fs)).verifyPassword(pwd);
			} finally {
				fs.close();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
