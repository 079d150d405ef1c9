package unnamed;

/**
 * Where actions run: a part of the slide (the slide itself, or a shape inside it) with its model
 * node, the host it sits in (its owner) and the editor's context.
 */
public class ActionHost {
	private final ActionContext context;
	private final ActionHost owner;
	private ModelNode partHolder;
	private CanvasTransform transform;

	public ActionHost(ActionContext context, ActionHost owner, ModelNode partHolder) {
		this.context = context;
		this.owner = owner;
		this.partHolder = partHolder;
	}

	public ActionContext getContext() {
		return context;
	}

	/** The view of the slide: selection, presentation, coordinates. */
	public ActionContext getView() {
		return context;
	}

	public PresentationSession getSession() {
		return context.getSession();
	}

	public ActionContext getController() {
		return context;
	}

	/** The slide-level host this one sits in; a slide host owns itself. */
	public ActionHost getOwner() {
		return owner != null ? owner : this;
	}

	public ModelNode getPartHolder() {
		return partHolder;
	}

	/** Points the host at another model node (the shape the edit moved to). */
	public void setModel(ModelNode model) {
		this.partHolder = model;
	}

	/** The model node selected in this host: its part. */
	public ModelNode getSelectedModel() {
		return partHolder;
	}

	/** Runs an action here (one that edits nothing is not kept for undo). */
	public void runAction(Action action) {
		if (action.canExecute()) action.execute();
	}

	/** Screen to document coordinates of this host's slide. */
	public CanvasTransform getTransform() {
		if (transform == null) transform = owner != null ? owner.getTransform() : context.getCoordinates();
		return transform;
	}

}
