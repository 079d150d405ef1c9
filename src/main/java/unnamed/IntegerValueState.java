package unnamed;

/** The selected shape's outline colour (ARGB), when it has an outline. */
public class IntegerValueState extends ToolState {
	private Integer value;

	@Override
	protected boolean computeActive() {
		return simpleShape() != null;
	}

	@Override
	public void refresh() {
		super.refresh();
		value = simpleShape() == null || simpleShape().getLineColor() == null ? null
				: simpleShape().getLineColor().getRGB();
	}

	public boolean hasIntegerValue() {
		return value != null;
	}

	public int getIntegerValue() {
		return value == null ? 0 : value;
	}
}
