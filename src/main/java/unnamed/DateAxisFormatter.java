package unnamed;

/** Reads a date axis (c:dateAx): its shared axis options. */
public class DateAxisFormatter extends AxisReader {
	@Override
	public ModelNode createLayoutObject() {
		return new ValueAxisLayout();
	}
}
