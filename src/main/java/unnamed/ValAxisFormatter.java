package unnamed;

/** Reads a value axis (c:valAx): its shared axis options. */
public class ValAxisFormatter extends AxisReader {
	@Override
	public ModelNode createLayoutObject() {
		return new ValueAxisLayout();
	}
}
