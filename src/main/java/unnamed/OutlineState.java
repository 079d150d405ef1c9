package unnamed;

import org.apache.poi.xslf.usermodel.XSLFTextParagraph;

/** The list level buttons: outlined when the text is a bulleted list. */
public class OutlineState extends ToolState {
	private boolean outlined;

	@Override
	public void refresh() {
		super.refresh();
		outlined = false;
		if (textShape() != null) {
			for (XSLFTextParagraph p : textShape().getTextParagraphs()) {
				outlined |= p.isBullet();
			}
		}
	}

	public boolean isOutlined() {
		return outlined;
	}
}
