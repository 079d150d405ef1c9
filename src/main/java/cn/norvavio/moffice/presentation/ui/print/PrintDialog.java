package cn.norvavio.moffice.presentation.ui.print;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.widget.Toast;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.Presentation;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.BitmapHolder;
import unnamed.RenderQuality;
import unnamed.SlideManager;

/** Prints the presentation to a PDF file next to it, one slide a page. */
public class PrintDialog {
	private final Presentation presentation;

	public PrintDialog(Presentation presentation) {
		this.presentation = presentation;
	}

	public void show() {
		final File out = new File(presentation.getFilePath().replaceAll("\\.pptx?$", "") + ".pdf");
		new AlertDialog.Builder(presentation).setTitle(R.string.ppt_print)
				.setMessage(presentation.getString(R.string.ppt_print_to_file, out.getName()))
				.setPositiveButton(R.string.public_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						boolean ok = print(out);
						Toast.makeText(presentation, ok ? R.string.ppt_printed : R.string.ppt_print_failed,
								Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton(R.string.public_cancel, null).show();
	}

	/** Writes every slide as a page of a PDF file. */
	boolean print(File out) {
		java.awt.Dimension size = SlideManager.getSlideShow().getPageSize();
		PdfDocument pdf = new PdfDocument();
		try {
			for (int i = 0; i < SlideManager.getSlideCount(); i++) {
				PdfDocument.Page page = pdf.startPage(new PdfDocument.PageInfo.Builder(size.width, size.height, i + 1)
						.create());
				BitmapHolder slide = SlideManager.renderSlide(null, i, size.width * 2, RenderQuality.HIGH,
						Bitmap.Config.ARGB_8888);
				page.getCanvas().drawBitmap(slide.getBitmap(), null,
						new android.graphics.Rect(0, 0, size.width, size.height), null);
				slide.recycle();
				pdf.finishPage(page);
			}
			FileOutputStream stream = new FileOutputStream(out);
			try {
				pdf.writeTo(stream);
			} finally {
				stream.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			pdf.close();
		}
	}
}
