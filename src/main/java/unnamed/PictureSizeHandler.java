/*
 * For an exact PictureSizeRequest, returns a PictureInsertCommand on the slide element that owns
 * the host, carrying the requested mode, width and height; with no slide element, or for another
 * request, the result is null.
 */
package unnamed;

/** Changes a picture on the slide to a requested size. */
public final class PictureSizeHandler extends PictureBaseHandler {

	/** {@inheritDoc} */
	@Override()
	public final Action createAction(Request request) {
		PictureInsertCommand retAction = null;
		if (request.getClass().equals(PictureSizeRequest.class)) {
			PictureSizeRequest sizeRequest = (PictureSizeRequest)request;
			TreeNode node = getContext().getHost().getOwner().getPartHolder().getElement();
			SlideElement element = (SlideElement)node;
			if (element != null) {
				retAction = new PictureInsertCommand(getContext().getHost(), element, 
						sizeRequest.getMode(), sizeRequest.getWidth(), sizeRequest.getHeight());
			}
		}
		return (retAction);
	}
}
