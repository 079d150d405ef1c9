package unnamed;

import android.graphics.BitmapFactory;

/**
 * Inserts a picture file on a slide of the document (given by its index): at the picture's own
 * pixel size, or scaled so that its longer side has the given length in pixels.
 */
public class PictureInsertAction extends Action {
	private final PictureInsertCommand insert;

	public PictureInsertAction(ActionHost host, String source, int slideIndex, int longestSide) {
		super(host);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source, bounds);
		int width = Math.max(1, bounds.outWidth);
		int height = Math.max(1, bounds.outHeight);
		if (longestSide > 0) {
			float scale = longestSide / (float) Math.max(width, height);
			width = Math.max(1, Math.round(width * scale));
			height = Math.max(1, Math.round(height * scale));
		}
		SlideElement slide = (SlideElement) host.getContext().getSession().getDocument().getPartAt(slideIndex).getElement();
		insert = new PictureInsertCommand(host, slide, source, width, height);
	}

	@Override
	public void execute() {
		insert.execute();
	}

	@Override
	public void undo() {
		insert.undo();
	}

	@Override
	public void redo() {
		insert.redo();
	}
}
