package unnamed;

/** Layout model of a picture (p:pic): a shape with the picture fill it shows. */
public class PictureNode extends ShapeAdapter {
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

	public final BlipFillProperties getBlipFill() {
		return blipFill;
	}
}
