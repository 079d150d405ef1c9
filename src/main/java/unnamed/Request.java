package unnamed;

/** An edit request posted to the editor; an ActionHandler turns it into an Action. */
public class Request {
	private String actionName;

	/** The name of the user action behind the request (e.g. "increase list level"), or null. */
	public String getActionName() {
		return actionName;
	}
}
