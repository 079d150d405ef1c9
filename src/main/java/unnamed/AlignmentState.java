/*
 * Turns the text shape's paragraphs into one toolbar alignment: refresh keeps the first
 * paragraph's alignment and clears the flag when a later one differs; without a text shape it
 * resets to left, unflagged.
 */
package unnamed;

import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;

/** The alignment buttons: the first paragraph's alignment; flagged when all paragraphs have it (its button shows pressed). */
public class AlignmentState extends ToolState {
	private Alignment alignment = Alignment.L;
	private boolean flagged;

	@Override
	public void refresh() {
		super.refresh();
		alignment = Alignment.L;
		flagged = false;
		if (textShape() == null) {
			return;
		}
		// Starts flagged, so a shape with no paragraphs counts as uniform and left.
		flagged = true;
		Alignment first = null;
		for (XSLFTextParagraph p : textShape().getTextParagraphs()) {
			Alignment a = of(p.getTextAlign());
			if (first == null) {
				first = a;
			} else if (first != a) {
				flagged = false;
			}
		}
		alignment = first == null ? Alignment.L : first;
	}

	private static Alignment of(TextParagraph.TextAlign a) {
		if (a == TextParagraph.TextAlign.CENTER) {
			return Alignment.CTR;
		}
		if (a == TextParagraph.TextAlign.RIGHT) {
			return Alignment.R;
		}
		if (a == TextParagraph.TextAlign.JUSTIFY) {
			return Alignment.JUST;
		}
		// LEFT, null and all other alignments map to L.
		return Alignment.L;
	}

	public Alignment getShapeType() {
		return alignment;
	}

	public boolean isFlagged() {
		return flagged;
	}
}
