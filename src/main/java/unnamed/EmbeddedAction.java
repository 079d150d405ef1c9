package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * The action of a button in a shape's text: the click hyperlink of the block (or of its shape). A
 * link to an outside target (an external relationship of the slide part) opens in the app that
 * shows it. Nothing of the document changes, so there is nothing to undo.
 */
public final class EmbeddedAction extends Action {
	private final EmbeddedNode node;

	public EmbeddedAction(EmbeddedNode node) {
		super(null);
		this.node = node;
	}

	@Override
	public void execute() {
		TreeNode click = NodeUtil.findClick(node, true);
		if (click == null || click.getTree() == null || click.getTree().getProperties() == null) return;
		Object id = click.getAttribute(PropertyKey.PR_A2006_HLINKCLICK_ID).getValue();
		Relationship link = id == null ? null : click.getTree().getProperties().getRelationships().getById(id.toString());
		if (link == null || link.getMode() != TargetMode.EXTERNAL || AppContext.context == null) return;
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getTarget()));
		view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			AppContext.context.startActivity(view);
		} catch (ActivityNotFoundException e) {
			// no app opens the link
		}
	}

	@Override
	public boolean isModifying() {
		return false;
	}

	@Override
	public boolean isReversible() {
		return false;
	}
}
