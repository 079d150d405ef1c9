/*
 * Builds a PictureInsertAction from a PictureRequest's source, placement and mode for the current
 * host; any other request yields no action.
 */
package unnamed;

/** insert a Picture (by name) */
public final class ImageInsertHandler extends BaseActionHandler {

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		PictureInsertAction retAction = null;

		if (request instanceof PictureRequest) {
			PictureRequest pictureRequest = (PictureRequest) request;
			if (pictureRequest != null) {
				retAction = new PictureInsertAction(getContext().getHost(), pictureRequest.getSource(), pictureRequest
						.getPlacement(), pictureRequest.getMode());
			}
		}
		return (retAction);
	}

}
