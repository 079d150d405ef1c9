/*
 * Answers an exact BulletStyleRequest with an IndentTask that applies the requested bullet style
 * to the paragraphs collectParagraphs finds for the host edit context: the selection, the caret's
 * paragraph, or the whole text body.
 */
package unnamed;

import java.util.ArrayList;

/** ActionHandler for the bullet style of paragraphs in shapes */
public final class ParagraphListHandler extends ShapeBaseHandler {

	/** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	@Override()
	public final Action createAction(Request request) {
		Action ret = null;
		if (request.getClass().equals(BulletStyleRequest.class)) {
			BulletStyleRequest bulletRequest = (BulletStyleRequest) request;
			EditContext editCtx = (EditContext) getContext().getHost();
			if (editCtx != null) {
				ArrayList<ParagraphElement> paragraphs = ShapeBaseHandler.collectParagraphs(editCtx);
				IndentTask ind = new IndentTask(getContext().getHost() , paragraphs, bulletRequest.getBulletStyle());
				ret = ind;
			}
		}
		return (ret);
	}

}
