/*
 * On each refresh, reads the space before and after of the current text shape's first paragraph. A
 * separate Boolean flag is only stored and returned.
 */
package unnamed;

import org.apache.poi.xslf.usermodel.XSLFTextParagraph;

/** The paragraph spacing buttons: the first paragraph's space before and after, and whether set. */
public class SpacingState extends ToolState {
	private SpacingValue value;
	private Boolean booleanValue = Boolean.FALSE;

	@Override
	public void refresh() {
		super.refresh();
		// Cleared first, so with no text shape, no paragraphs or no spacing, hasSpacing is false.
		value = null;
		if (textShape() != null && !textShape().getTextParagraphs().isEmpty()) {
			XSLFTextParagraph p = textShape().getTextParagraphs().get(0);
			Double b = p.getSpaceBefore();
			Double a = p.getSpaceAfter();
			if (b != null || a != null) {
				// A missing side counts as 0; for example, before 6 with after unset gives (6, 0).
				value = new SpacingValue(b == null ? 0 : b, a == null ? 0 : a);
			}
		}
	}

	public boolean hasSpacing() {
		return value != null;
	}

	public SpacingValue getSpacingValue() {
		return value;
	}

	public Boolean getBooleanValue() {
		return booleanValue;
	}

	public void setBooleanValue(Boolean value) {
		booleanValue = value;
	}
}
