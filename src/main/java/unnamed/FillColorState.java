package unnamed;

/** The selected shape's fill colour (ARGB), as the colour grids mark it. */
public class FillColorState extends ToolState {
	private int color;

	@Override
	protected boolean computeActive() {
		return simpleShape() != null;
	}

	@Override
	public void refresh() {
		super.refresh();
		color = simpleShape() == null || simpleShape().getFillColor() == null ? 0 : simpleShape().getFillColor().getRGB();
	}

	public int getColorIndex() {
		return color;
	}
}
