package unnamed;

/**
 * The edit/view mode button, a listener of the editor's state: checked while editing is on, as
 * onEnabledChanged reports it.
 */
public class ImageToggleState extends ToolState {
	private boolean checked;

	/** Editing was turned on or off. */
	public void onEnabledChanged(boolean enabled) {
		checked = enabled;
	}

	/** The editor started. */
	public void onStart() {
	}

	public boolean isChecked() {
		return checked;
	}
}
