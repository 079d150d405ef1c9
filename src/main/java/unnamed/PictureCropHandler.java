/*
 * For an exact PictureCropRequest, looks up the slide element that owns the host and returns an
 * AutoShapeInsertCommand carrying the crop values and size; with no slide element, or for another
 * request, the result is null.
 */
package unnamed;

/** Applies crop values and size to a picture on the slide. */
public final class PictureCropHandler extends PictureBaseHandler {

	@Override()
	public final Action createAction(Request request) {
		AutoShapeInsertCommand retAction = null;
		if (request.getClass().equals(PictureCropRequest.class)) {
			PictureCropRequest cropRequest = (PictureCropRequest)request;
			TreeNode node = getContext().getHost().getOwner().getPartHolder().getElement();
			SlideElement element = (SlideElement)node;
			if (element != null) {
				// Values are passed in the order left, top, right, width, height, bottom.
				retAction = new AutoShapeInsertCommand(getContext().getHost(), element, cropRequest.getCropLeft(), cropRequest.getCropTop(),
						cropRequest.getCropRight(), cropRequest.getWidth(), cropRequest.getHeight(), cropRequest.getCropBottom());
			}
		}
		return (retAction);
	}
}
