package unnamed;

public class PictureNode extends ModelNode {
	private Integer id;

	public final Integer getId() {
		return id;
	}

	public final void setId(Integer v) {
		id = v;
	}
	private BlipFillProperties blipFill;

	public final void setBlipFill(BlipFillProperties v) {
		blipFill = v;
	}
}
