package unnamed;

/** Layout model of a value or date axis (c:valAx, c:dateAx): its options. */
public class ValueAxisLayout extends ModelNode {
	private final AxisModel axisModel = new AxisModel();

	public final AxisModel getAxisModel() {
		return axisModel;
	}
}
