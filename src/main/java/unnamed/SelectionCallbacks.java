package unnamed;

/** The slide list's multi-select hooks under the names the share bar uses. */
public final class SelectionCallbacks {
	private SelectionCallbacks() {
	}

	/** onSelect vetoes a new selection (the list's isInteractionLocked); onDeselect runs on a deselect. */
	public interface Listener extends SlideListController.SlideCallback {
		boolean onSelect();

		boolean onDeselect();

		default boolean isInteractionLocked() {
			return onSelect();
		}

		default boolean onItemToggled() {
			return onDeselect();
		}
	}
}
