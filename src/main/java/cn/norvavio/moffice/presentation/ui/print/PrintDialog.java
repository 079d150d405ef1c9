package cn.norvavio.moffice.presentation.ui.print;

import android.graphics.Bitmap;

import cn.norvavio.moffice.presentation.Presentation;

import java.io.File;

import unnamed.BitmapHolder;
import unnamed.RenderQuality;
import unnamed.SlideManager;

/** Prints the presentation's slides to a PDF file next to it, one slide a page. */
public class PrintDialog {
	private final Presentation presentation;

	public PrintDialog(Presentation presentation) {
		this.presentation = presentation;
	}

	/** Opens the print dialog: options and slide range; confirming prints to a PDF file. */
	public void show() {
		new PrintDialogHelper(presentation).show();
	}

	/** Writes the slides pages (1-based) as pages of a PDF file, each page the slide's size. */
	boolean print(File out, java.util.List<Integer> pages) {
		java.awt.Dimension size = SlideManager.getSlideShow().getPageSize();
		com.tom_roush.pdfbox.pdmodel.PDDocument pdf = new com.tom_roush.pdfbox.pdmodel.PDDocument();
		try {
			for (int n : pages) {
				com.tom_roush.pdfbox.pdmodel.PDPage page = new com.tom_roush.pdfbox.pdmodel.PDPage(
						new com.tom_roush.pdfbox.pdmodel.common.PDRectangle(size.width, size.height));
				pdf.addPage(page);
				BitmapHolder slide = SlideManager.renderSlide(null, n - 1, size.width * 2, RenderQuality.HIGH,
						Bitmap.Config.ARGB_8888);
				com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject image =
						com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory.createFromImage(pdf, slide.getBitmap());
				com.tom_roush.pdfbox.pdmodel.PDPageContentStream content =
						new com.tom_roush.pdfbox.pdmodel.PDPageContentStream(pdf, page);
				content.drawImage(image, 0, 0, size.width, size.height);
				content.close();
				slide.recycle();
			}
			pdf.save(out);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				pdf.close();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
	}
}
