package unnamed;

/** The outline width of the selected shape, in EMU as the document stores it. */
public class MeasureState extends ToolState {
	private float width;

	@Override
	protected boolean computeActive() {
		return simpleShape() != null;
	}

	@Override
	public void refresh() {
		super.refresh();
		width = simpleShape() == null ? 0 : (float) (simpleShape().getLineWidth() * 12700);
	}

	public float getMeasureValue() {
		return width;
	}
}
