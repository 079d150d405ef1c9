package unnamed;

/** Layout model of a connector (p:cxnSp): a shape, drawn as its line. */
public class ConnectionNode extends ShapeAdapter {
	private Integer id;

	public final Integer getId() {
		return id;
	}

	public final void setId(Integer v) {
		id = v;
	}
}
