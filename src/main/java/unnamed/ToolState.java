package unnamed;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSimpleShape;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.apache.poi.xslf.usermodel.XSLFTextShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the edit toolbar's state objects: refresh reads the selected shape of the slide being
 * edited and keeps what the toolbar button shows (enabled, checked, value). The slide view tells
 * which shape is selected through select.
 */
public abstract class ToolState {
	private static int slideIndex = -1;
	private static int shapeIndex = -1;
	private boolean active;

	/** The slide view's selection changed. */
	public static void select(int slide, int shape) {
		slideIndex = slide;
		shapeIndex = shape;
	}

	/** The selected shape, or null. */
	protected static XSLFShape shape() {
		if (shapeIndex < 0 || !(SlideManager.getSlideShow() instanceof XMLSlideShow)
				|| slideIndex >= SlideManager.getSlideCount()) {
			return null;
		}
		return SlideShapes.getShape(slideIndex, shapeIndex);
	}

	protected static XSLFTextShape textShape() {
		XSLFShape s = shape();
		return s instanceof XSLFTextShape ? (XSLFTextShape) s : null;
	}

	protected static XSLFSimpleShape simpleShape() {
		XSLFShape s = shape();
		return s instanceof XSLFSimpleShape ? (XSLFSimpleShape) s : null;
	}

	protected static List<XSLFTextRun> runs() {
		List<XSLFTextRun> runs = new ArrayList<XSLFTextRun>();
		XSLFTextShape t = textShape();
		if (t != null) {
			for (XSLFTextParagraph p : t.getTextParagraphs()) {
				runs.addAll(p.getTextRuns());
			}
		}
		return runs;
	}

	/** Whether the button applies to the selection: by default, a text shape is selected. */
	protected boolean computeActive() {
		return textShape() != null;
	}

	public void refresh() {
		active = computeActive();
	}

	public boolean isActive() {
		return active;
	}
}
