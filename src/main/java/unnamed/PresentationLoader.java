package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;

/**
 * Opens a presentation file for the session: tells its format (an OLE2 file is a .ppt, or an
 * encrypted .pptx when it holds an EncryptionInfo stream), and counts its slides through POI.
 */
public class PresentationLoader {
	private final PresentationDocument document;

	public PresentationLoader(PresentationDocument document) {
		this.document = document;
	}

	public PresentationDocument getDocument() {
		return document;
	}

	/** The file, or null when it can't be read. */
	public Presentation2 load(String filePath) {
		try {
			boolean encrypted = false;
			String format = "pptx";
			InputStream in = new BufferedInputStream(new FileInputStream(filePath));
			try {
				if (FileMagic.valueOf(in) == FileMagic.OLE2) {
					POIFSFileSystem fs = new POIFSFileSystem(new File(filePath), true);
					try {
						encrypted = fs.getRoot().hasEntry("EncryptionInfo");
						if (!encrypted) format = "ppt";
					} finally {
						fs.close();
					}
				}
			} finally {
				in.close();
			}
			int count = 0;
			if (!encrypted) {
				SlideShow<?, ?> show = SlideShowFactory.create(new File(filePath), null, true);
				try {
					count = show.getSlides().size();
				} finally {
					show.close();
				}
			}
			return new Presentation2(filePath, format, encrypted, count);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
