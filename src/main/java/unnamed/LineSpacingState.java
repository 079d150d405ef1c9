package unnamed;

/** Line spacing of the first paragraph, in thousandths of a percent (100000 is single). */
public class LineSpacingState extends ToolState {
	private float spacing;
	private boolean checked;

	@Override
	public void refresh() {
		super.refresh();
		spacing = 100000;
		checked = false;
		if (textShape() != null && !textShape().getTextParagraphs().isEmpty()) {
			Double s = textShape().getTextParagraphs().get(0).getLineSpacing();
			if (s != null && s > 0) {
				spacing = (float) (s * 1000);
				checked = true;
			}
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public float getLineSpacing() {
		return spacing;
	}
}
