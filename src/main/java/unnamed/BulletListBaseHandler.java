package unnamed;

/** base-class for the bullet list action-handling */
public class BulletListBaseHandler extends ActionHandler {

	/**
	 * Finalize this class.
	 *
	 * @throws Throwable
	 */
	@Override()
	public void finalize() throws Throwable {
		// Adds no cleanup of its own; it only defers to the superclass finalizer.
		super.finalize();
	}

}
