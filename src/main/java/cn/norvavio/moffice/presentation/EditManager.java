package cn.norvavio.moffice.presentation;

import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;

import unnamed.SlideShapes;

/** The text shape handed to the text editor (EditPpt): which one, its text, and the zoom it was shown at. */
public final class EditManager {
	private static final EditManager INSTANCE = new EditManager();
	private int slideIndex = -1;
	private int shapeIndex = -1;
	private String editTarget;
	private float scale = 1.0F;

	private EditManager() {
	}

	public static EditManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Takes shape shapeIndex of slide slideIndex for editing; false (nothing to edit) when the
	 * document can't be edited (read only, or not .pptx) or the shape holds no text.
	 */
	public boolean prepare(SlideShow<?, ?> document, int shapeIndex, int slideIndex, Presentation presentation) {
		editTarget = null;
		if (!(document instanceof XMLSlideShow) || presentation.isReadOnly() || !SlideShapes.hasText(slideIndex, shapeIndex)) {
			return false;
		}
		this.slideIndex = slideIndex;
		this.shapeIndex = shapeIndex;
		editTarget = SlideShapes.getText(slideIndex, shapeIndex);
		return true;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	/** The text of the shape taken, null when none was taken. */
	public String getEditTarget() {
		return editTarget;
	}

	/** The edited text goes into the shape (undoable, as every text edit). */
	public void commit(String text) {
		if (editTarget != null) {
			SlideShapes.setText(slideIndex, shapeIndex, text);
			editTarget = null;
		}
	}
}
