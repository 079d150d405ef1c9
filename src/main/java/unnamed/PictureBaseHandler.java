package unnamed;

/** base-class for picture-actions. */
public class PictureBaseHandler extends ShapeBaseHandler {
	/**
	 * Adds no picture-specific behaviour; createAction is inherited unchanged.
	 */
	public PictureBaseHandler() {
		super();
	}
}
