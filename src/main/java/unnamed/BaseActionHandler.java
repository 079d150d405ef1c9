package unnamed;

/**
 * Base handler whose default action is none.
 */
public class BaseActionHandler extends ActionHandler {
	/**
	 * Adds nothing of its own; only calls the superclass constructor.
	 */
	public BaseActionHandler() {
		super();
	}

	/** {@inheritDoc} */
	@Override()
	public Action createAction(Request request) {
		// A null result means this handler never produces an action.
		return null;
	}

}
