package unnamed;

/** The background panel: the selected shape's fill colour (ARGB, 0 when unfilled). */
public class ParagraphSettingState extends ToolState {
	private int fill;

	@Override
	protected boolean computeActive() {
		return simpleShape() != null;
	}

	@Override
	public void refresh() {
		super.refresh();
		fill = simpleShape() == null || simpleShape().getFillColor() == null ? 0 : simpleShape().getFillColor().getRGB();
	}

	public int getParagraphSetting() {
		return fill;
	}
}
