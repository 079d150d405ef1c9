package unnamed;

public class ConnectionNode extends ModelNode {
	private Integer id;

	public final Integer getId() {
		return id;
	}

	public final void setId(Integer v) {
		id = v;
	}
}
