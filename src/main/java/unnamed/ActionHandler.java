package unnamed;

/** Maps an edit request to the action that performs it, in the context it is registered for. */
public abstract class ActionHandler {
	private ActionContext context;

	public ActionContext getContext() {
		return context;
	}

	public void setContext(ActionContext context) {
		this.context = context;
	}

	/** The action for the request, or null when this handler does not serve it. */
	public Action createAction(Request request) {
		return null;
	}
}
