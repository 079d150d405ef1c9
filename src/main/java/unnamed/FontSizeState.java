package unnamed;

import org.apache.poi.xslf.usermodel.XSLFTextRun;

/** The font size label: the first run's size in hundredths of a point, and whether text fits the box. */
public class FontSizeState extends ToolState {
	private float size;
	private boolean autoSize;

	@Override
	public void refresh() {
		super.refresh();
		size = 1800;
		for (XSLFTextRun r : runs()) {
			if (r.getFontSize() != null) {
				size = (float) (r.getFontSize() * 100);
				break;
			}
		}
		autoSize = textShape() != null && textShape().getTextAutofit() != org.apache.poi.sl.usermodel.TextShape.TextAutofit.NONE;
	}

	public float getTextSize() {
		return size;
	}

	public boolean isAutoSize() {
		return autoSize;
	}
}
