/*
 * Converts the file the handler opened into a .pptx at outputPath. POI parses it as a binary slide
 * show, PptImport.convert builds an XML slide show from that, and the result is written out. Any
 * exception prints its trace and makes save return false.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;

/** Writes an opened .ppt as a .pptx (POI reads it, PptImport copies it shape by shape). */
public final class PptSaver {
	private final String outputPath;
	private final PresentationDocument presentation;

	public PptSaver(String outputPath, PresentationDocument presentation) {
		this.outputPath = outputPath;
		this.presentation = presentation;
	}

	public boolean save() {
		try {
			HSLFSlideShow ppt;
			// The handler must be a PptxFileHandler, or the cast throws and save returns false;
			// the opened path is read here, not the file path.
			InputStream in = new FileInputStream(((PptxFileHandler) presentation.getFileHandler()).getOpenedPath());
			try {
				ppt = new HSLFSlideShow(in);
			} finally {
				in.close();
			}
			XMLSlideShow pptx = PptImport.convert(ppt);
			OutputStream out = new FileOutputStream(outputPath);
			try {
				pptx.write(out);
			} finally {
				// The stream and both slide shows are closed even when the write fails.
				out.close();
				pptx.close();
				ppt.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
